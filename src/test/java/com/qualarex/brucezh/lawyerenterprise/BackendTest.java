/*
 * Calls AppAction's request methods against the in-process BackendServer and checks both the
 * parsed replies and the rows the server stores. Each callback writes into a Box, and the test
 * then waits on that box through the base class's waitFor. waitFor keeps idling the main looper
 * until okhttp's reply has been delivered, so nothing is asserted early. The tests cover
 * registration with the SMS code followed by token and user info, logins that are refused, and a
 * consultation with an uploaded picture. That consultation is then listed, fetched on its own and
 * downloaded byte for byte.
 */
package com.qualarex.brucezh.lawyerenterprise;

import com.google.gson.JsonObject;
import com.qualarex.brucezh.lawyerenterprise.network.AppAction;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ConsultCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ConsultListCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LoginCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.RegisterCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.SendCodeCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadConsultCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadImgCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UserInfoCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.CaseRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.ConsultResponse.ConsultItem;
import com.qualarex.brucezh.lawyerenterprise.network.response.LoginResponse;
import com.qualarex.brucezh.lawyerenterprise.network.response.RegisterResponse;
import com.qualarex.brucezh.lawyerenterprise.network.response.UploadRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.UserInfoResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's own calls (network/AppAction and its callbacks) against the backend stand-in. */
public class BackendTest extends AppTestCase {

    /** What a callback received: the parsed reply or the error. */
    private class Box<T> {
        /**
         * Set only by set(); it stays null when the callback reported an error.
         */
        T value;
        /**
         * Set only by fail(); callers that expect a refusal read this field directly instead of
         * calling value().
         */
        Exception error;
        /**
         * Polled by the waitFor loop. Because it is volatile and written after value or error, a
         * reader that sees true also sees the field written before it.
         */
        volatile boolean done;

        void set(T v) {
            value = v;
            done = true;
        }

        /**
         * Either set or fail ends the wait. A box that gets neither makes await fail once
         * waitFor's 30-second limit passes, and the failure message includes the latest toast.
         */
        void fail(Exception e) {
            error = e;
            done = true;
        }

        /**
         * Returns the box itself, so callers can chain value() or read value and error right after
         * the wait.
         */
        Box<T> await() {
            waitFor("a reply", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            });
            return this;
        }

        /**
         * Turns a recorded error into an AssertionError, so a test that expects success fails with
         * the cause attached. It returns null only if the callback itself passed null.
         */
        T value() {
            await();
            if (error != null) {
                throw new AssertionError(error);
            }
            return value;
        }
    }

    /**
     * Uses login2, which sends the phone, the password and the grant type "password". The returned
     * box has already been awaited, so callers check value or error with no further wait.
     */
    private Box<LoginResponse> login(AppAction action, String phone, String password) {
        final Box<LoginResponse> box = new Box<>();
        action.login2(phone, password, "password", new LoginCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                box.fail(e);
            }

            @Override
            public void onResponse(LoginResponse response, int id) {
                box.set(response);
            }
        });
        return box.await();
    }

    @Test
    public void registerThenTokenThenUserInfo() {
        AppAction action = new AppAction(context());
        final String phone = newPhone();
        // SendCodeCall's reply is not checked. Instead the test polls BackendServer until a code
        // exists for this phone, because register needs that code.
        action.sendCode(phone, new SendCodeCall(context()));
        waitFor("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BackendServer.codeFor(phone) != null;
            }
        });
        final Box<RegisterResponse> registered = new Box<>();
        // The code the server generated is read back from BackendServer and sent with the
        // registration.
        action.register(phone, BackendServer.codeFor(phone), "测试企业", "abc12345",
                new RegisterCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        registered.fail(e);
                    }

                    @Override
                    public void onResponse(RegisterResponse response, int id) {
                        registered.set(response);
                    }
                });
        assertNotNull(registered.value());

        String token = login(action, phone, "abc12345").value().getAccess_token();
        // The token is saved in shared preferences in the same "Bearer <token>" form that signIn
        // stores, before the userInfo call that follows.
        UtilSP.put(context(), "access_token", "Bearer " + token);
        final Box<UserInfoResponse> info = new Box<>();
        action.userInfo(new UserInfoCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                info.fail(e);
            }

            @Override
            public void onResponse(UserInfoResponse response, int id) {
                info.set(response);
            }
        });
        UserInfoResponse me = info.value();
        JsonObject user = null;
        // The server's Users row for this phone supplies the expected ids. If no row matches, user
        // stays null and the assertions below throw.
        for (JsonObject u : BackendServer.store().rows("Users")) {
            if (phone.equals(u.get("PhoneNumber").getAsString())) {
                user = u;
            }
        }
        // The reply's Id is the company's id (CompanyId in the Users row), and MemberId is the
        // user row's own Id.
        assertEquals(user.get("CompanyId").getAsString(), me.getId());
        assertEquals(user.get("Id").getAsString(), me.getMemberId());
    }

    @Test
    public void wrongOrMissingPasswordIsRefused() {
        AppAction action = new AppAction(context());
        // registerCompany registers over plain HTTP, so only the login under test goes through
        // AppAction.
        String phone = registerCompany("abc12345");
        Box<LoginResponse> wrong = login(action, phone, "abc12346");
        // The wrong password differs only in its last digit. The refusal arrives as an error whose
        // message contains the 400 status, and no value is set.
        assertNull(wrong.value);
        assertTrue(String.valueOf(wrong.error), wrong.error.getMessage().contains("400"));

        // login() sends no password at all.
        final Box<LoginResponse> none = new Box<>();
        action.login(phone, "password", new LoginCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                none.fail(e);
            }

            @Override
            public void onResponse(LoginResponse response, int id) {
                none.set(response);
            }
        });
        // Only an error is required here; no particular status is checked.
        assertNotNull(none.await().error);
        assertNull(none.value);
    }

    @Test
    public void consultationWithPictureIsListedAndFound() throws Exception {
        signIn(registerCompany("abc12345"), "abc12345");
        AppAction action = new AppAction(context());
        // The consultation's id is made on the client and sent with it, and the reply's getId()
        // must echo it back.
        final String uuid = AppUtils.getMyUUID();
        final Box<CaseRes> created = new Box<>();
        action.uploadConsult(uuid, "1", "合同违约怎么办", new UploadConsultCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                created.fail(e);
            }

            @Override
            public void onResponse(CaseRes response, int id) {
                created.set(response);
            }
        });
        assertEquals(uuid, created.value().getId());

        // Seven arbitrary bytes are written to a temp file. The download at the end must return
        // exactly these bytes.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File file = File.createTempFile("pic", ".jpg");
        Files.write(file.toPath(), picture);
        final Box<UploadRes> uploaded = new Box<>();
        // FileType "0" is the value the other tests use for pictures, and "3" the value they use
        // for voice. The owner is the new consultation under the model "Consultations".
        action.upload(uuid, "Consultations", "0", Collections.singletonList(file), new UploadImgCall(context()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                uploaded.fail(e);
            }

            @Override
            public void onResponse(UploadRes response, int id) {
                uploaded.set(response);
            }
        });
        // value() is called only so that an upload error fails the test before the list is read.
        uploaded.value();

        final Box<List<ConsultItem>> list = new Box<>();
        // Asks for the first page of ten items. The loop keeps the item whose id matches; if the
        // new consultation is not on that page, listed stays null and the assertions fail.
        action.getConsult("0", 10, new ConsultListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                list.fail(e);
            }

            @Override
            public void onResponse(List<ConsultItem> response, int id) {
                list.set(response);
            }
        });
        ConsultItem listed = null;
        for (ConsultItem item : list.value()) {
            if (uuid.equals(item.getId())) {
                listed = item;
            }
        }
        assertEquals("合同违约怎么办", listed.getDetail());
        assertEquals(1, listed.getImageUrl().size());

        final Box<ConsultItem> one = new Box<>();
        action.getSingleConsult(uuid, new ConsultCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                one.fail(e);
            }

            @Override
            public void onResponse(ConsultItem response, int id) {
                one.set(response);
            }
        });
        // The image URL must start with SERVER, so that the download below reaches the same
        // BackendServer that stored the bytes.
        String url = one.value().getImageUrl().get(0);
        assertTrue(url, url.startsWith(SERVER));
        // A separate plain OkHttpClient fetches the file, and try-with-resources closes the
        // response after the bytes are compared.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(picture, served.body().bytes());
        }
    }
}
