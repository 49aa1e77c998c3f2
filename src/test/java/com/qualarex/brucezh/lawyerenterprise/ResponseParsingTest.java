/*
 * Checks that the app's network callbacks turn JSON bodies into beans and lists by passing
 * hand-built OkHttp responses straight to parseNetworkResponse, so no server is involved. One test
 * also goes through OkHttpUtils to the test server to see a body of the wrong shape reach onError.
 * Beans are sent through Java serialization the way a serializable extra carries them between
 * screens. A layout is inflated to check that its generated view binding finds every view.
 */
package com.qualarex.brucezh.lawyerenterprise;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.qualarex.brucezh.lawyerenterprise.activities.AddConsultActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.AddConsultActivity_ViewBinding;
import com.qualarex.brucezh.lawyerenterprise.bean.CommentBean;
import com.qualarex.brucezh.lawyerenterprise.network.HttpException;
import com.qualarex.brucezh.lawyerenterprise.network.callback.CommentCallback;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ConsultListCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LoginCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.ConsultResponse;
import com.qualarex.brucezh.lawyerenterprise.network.response.EntityVideoImage;
import com.qualarex.brucezh.lawyerenterprise.network.response.LoginResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The first commit's callbacks read each reply shape through JsonManager; a screen's layout binds. */
public class ResponseParsingTest extends AppTestCase {

    /**
     * Builds a 200 OK HTTP/1.1 reply with a JSON media type around the given body. The request
     * with the SERVER url is only there because Response.Builder needs a request to build.
     */
    private static Response reply(String body) {
        return new Response.Builder().request(new Request.Builder().url(SERVER).build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    /**
     * Both callback methods are empty because these tests call parseNetworkResponse directly, and
     * nothing ever dispatches to onError or onResponse.
     */
    private static LoginCall loginCall() {
        return new LoginCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(LoginResponse response, int id) {
            }
        };
    }

    @Test
    public void beanAndListRepliesAreRead() throws Exception {
        // Only the token is checked; expires_in and token_type are in the body so the parser sees
        // a complete login reply.
        LoginResponse login = loginCall().parseNetworkResponse(
                reply("{\"access_token\":\"t0k\",\"token_type\":\"bearer\",\"expires_in\":1209600}"), 0);
        assertEquals("t0k", login.getAccess_token());

        // The second list element carries only an Id, so the same parse also covers items whose
        // optional fields are absent (checked below: its ImageUrl stays null).
        List<ConsultResponse.ConsultItem> items = new ConsultListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(List<ConsultResponse.ConsultItem> response, int id) {
            }
        }.parseNetworkResponse(reply("[{\"Id\":\"a1\",\"Detail\":\"合同纠纷\",\"Count\":2,"
                + "\"Company\":{\"Name\":\"企业\",\"District\":{\"Name\":\"区\",\"City\":{\"Name\":\"市\"}}},"
                + "\"ImageUrl\":[\"http://h/files/1.jpg\"],\"OCRs\":[{\"Content\":\"第一行\"}]},{\"Id\":\"b2\"}]"), 0);
        assertEquals(2, items.size());
        ConsultResponse.ConsultItem first = items.get(0);
        assertEquals("a1", first.getId());
        assertEquals("合同纠纷", first.getDetail());
        assertEquals(2, first.getCount());
        // Walks the nested Company, District and City objects, so every level of the nesting has
        // to be mapped for the name to come through.
        assertEquals("市", first.getCompany().getDistrict().getCity().getName());
        assertEquals("http://h/files/1.jpg", first.getImageUrl().get(0));
        assertEquals("第一行", first.getOCRs().get(0).getContent());
        assertNull(items.get(1).getImageUrl());
    }

    @Test
    public void aBodyThatDoesNotParseReachesOnError() throws Exception {
        try {
            // An HTML body must make parsing throw HttpException. If it returns anything at all,
            // the test fails.
            loginCall().parseNetworkResponse(reply("<html>Bad Gateway</html>"), 0);
            fail("an HTML body parsed as a token");
        } catch (HttpException expected) {
        }

        // Through the client: a 2xx object where the callback reads a list.
        final Exception[] error = new Exception[1];
        // One-element arrays hold the outcome because the anonymous callback can only capture
        // final locals. A reply comes back later, off the test's own flow.
        final Object[] result = new Object[1];
        OkHttpUtils.get().url(SERVER + "api/users/requestcode?phoneNumber=" + newPhone()).build()
                .execute(new ConsultListCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        error[0] = e;
                    }

                    @Override
                    public void onResponse(List<ConsultResponse.ConsultItem> response, int id) {
                        result[0] = response;
                    }
                });
        // Waits until either slot is filled, so the test does not depend on which of the two
        // callback methods is called.
        waitFor("the callback", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error[0] != null || result[0] != null;
            }
        });
        // The failure message is the error's own text, so a wrong exception type shows what was
        // actually thrown.
        assertTrue(String.valueOf(error[0]), error[0] instanceof HttpException);
        assertNull(result[0]);
    }

    @Test
    public void aCommentAndAnImagePassBetweenScreens() throws Exception {
        CommentBean comment = new CommentCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(CommentBean response, int id) {
            }
        }.parseNetworkResponse(reply("{\"Id\":\"c1\",\"Content\":\"很有帮助\","
                + "\"Activity\":{\"Id\":\"a1\",\"ActivityName\":\"普法讲座\",\"ActivityType\":{\"Id\":2,\"Name\":\"讲座\"}}}"), 0);
        // The round trip also covers the nested Activity and ActivityType objects, because
        // serialization must reach them to keep the type name.
        CommentBean passed = (CommentBean) passed(comment);
        assertEquals("很有帮助", passed.getContent());
        assertEquals("讲座", passed.getActivity().getActivityType().getName());

        EntityVideoImage image = new EntityVideoImage();
        image.setImageUrl("http://h/files/1.jpg");
        // A real Bitmap is set before the round trip, so serializing must succeed with the bitmap
        // present, and the url must survive.
        image.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertEquals("http://h/files/1.jpg", ((EntityVideoImage) passed(image)).getImageUrl());
    }

    /** The object as a screen gets it from a serializable extra. */
    private static Object passed(Serializable extra) throws Exception {
        // The output stream is closed before its bytes are read so that everything written is
        // flushed. Reading then gives a separate copy of the object.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(extra);
        }
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void addConsultLayoutBindsItsViews() {
        // Inflated with no parent; the binding constructor then looks up each bound id in this
        // root.
        View root = LayoutInflater.from(context()).inflate(R.layout.activity_add_consult, null);
        // The checked-in binding throws when an id is missing or its view has another type.
        assertNotNull(new AddConsultActivity_ViewBinding(new AddConsultActivity(), root));
    }
}
