/*
 * Wraps the app's server calls, each as one method that builds an OkHttpUtils request and hands
 * the response to a caller-supplied callback, so callers never deal with URLs or form fields. Each
 * URL is a relative path, sometimes with a query string built by concatenation, passed through
 * getURL. Most methods read the stored access_token through UtilSP at call time and send it as the
 * Authorization header, and several also read the stored "Id" value and send it as CompanyId.
 * Requests are form posts, multipart posts with files, plain GETs or JSON PATCH bodies, and
 * execute returns at once while the result arrives later through the callback.
 */
package com.qualarex.brucezh.lawyerenterprise.network;

import android.content.Context;
import android.text.TextUtils;

import com.qualarex.brucezh.lawyerenterprise.network.callback.AnswerListCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.CategoryFilterCall1;
import com.qualarex.brucezh.lawyerenterprise.network.callback.CategoryFilterCall2;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ChangePhoneCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ChangePswCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ChangeServiceStateCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.CommitServiceLocationCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.CommitServiceSMSCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.CommitServiceTelCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ConsultListCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.DiscoverCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.DiscoverItemCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.EvaluateCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ExpertCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ForgetPswCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawDetailCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawHelpCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawHelpStateCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawTitleCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawyerFieldCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LegalRegulationCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LegalRegulationDetailCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LoginCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.NewsCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.PhoneServiceCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.RegisterCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.SendCodeCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ServiceListCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ServiceTimeHistoryCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.SingleLawHelpCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.SingleServiceCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.TimePeriodCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ToDoListCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadCaseCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadConsultCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadImgCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadLawHelpCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadOcrCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadOcrContentCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadVoiceCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UseLinkCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UsefulLinkCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UserInfoCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.VerifyCodeCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.MineCall;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.LogUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request methods keep no per-request state, so one instance can serve any number of calls in any
 * order; only the context from the constructor is reused between them.
 */
public class AppAction extends BaseAction {

    private final String CONTENT_TYPE = "application/json;charset=utf-8";
    private final String ENCODING = "utf-8";
    private String token;
    private Context mContext;

    /**
     * Keeps the context so each request can read stored values from UtilSP when it is made, not
     * only when this object is built.
     */
    public AppAction(Context context) {
        super(context);
        token = String.valueOf(UtilSP.get(context, "access_token", ""));
        mContext = context;
    }

    /**
     * Posts a multipart form with fixed FileType "0", the caller's Model value and a single part
     * named files, sent as file0.jpg. Only the first list element is attached, and an empty list
     * makes files.get(0) throw before any request is made.
     */
    public void uploadOcr(String type, List<File> files, UploadOcrCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Model", type);
        paramsMap.put("FileType", "0");
        String url = getURL("Utilities/Files/ocr");
        OkHttpUtils.post().addHeader("Authorization", newToken)
                .params(paramsMap)
                .addFile("files", "file0.jpg", files.get(0))
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Sends recognised text for a case as the form fields CaseId and Content to api/OCRs.
     */
    public void uploadOcrContent(String Content, String CaseId, UploadOcrContentCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/OCRs");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("CaseId", CaseId);
        paramsMap.put("Content", Content);
        OkHttpUtils.post().addHeader("Authorization", newToken)
                .params(paramsMap)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Same endpoint and body as uploadOcrContent, except that the id goes into the ConsultationId
     * field instead of CaseId, so one caller method serves consultations and the other serves
     * cases.
     */
    public void uploadOcrContent2(String Content, String CaseId, UploadOcrContentCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/OCRs");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("ConsultationId", CaseId);
        paramsMap.put("Content", Content);
        OkHttpUtils.post().addHeader("Authorization", newToken)
                .params(paramsMap)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Posts to the token endpoint with only username and grant_type and no Authorization header,
     * because no token exists before login. The response goes to LoginCall.
     */
    public void login(String id, String grant_type, LoginCall callback) {
        String url = getURL("token");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", id);
        paramsMap.put("grant_type", grant_type);
        OkHttpUtils.post().url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * Like login, but it also sends password, so the server gets username, password and grant_type
     * in one form.
     */
    public void login2(String phone, String pwd, String grant_type, LoginCall callback) {
        String url = getURL("token");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", phone);
        paramsMap.put("password", pwd);
        paramsMap.put("grant_type", grant_type);
        OkHttpUtils.post().url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * Sent without an Authorization header, as are sendCode, verifyCode and both login calls,
     * since these run before any token is stored.
     */
    public void register(String phone, String code, String username, String password, RegisterCall callback) {
        String url = getURL("api/users/Register");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("PhoneNumber", phone);
        // The code is sent as typed, so a code that starts with 0 keeps its leading zero.
        paramsMap.put("Code", code);
        paramsMap.put("Username", username);
        paramsMap.put("Password", password);
        OkHttpUtils.post().url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * A GET whose phone number is appended straight into the query string, so a phone of
     * 13800000000 yields the path api/users/requestcode?phoneNumber=13800000000. The value is
     * concatenated as given.
     */
    public void sendCode(String phone, SendCodeCall callback) {
        String url = getURL("api/users/requestcode?phoneNumber=" + phone);
        OkHttpUtils.get().url(url).build().execute(callback);
    }

    /**
     * code is sent as typed, as register sends it.
     */
    public void verifyCode(String phone, String code, VerifyCodeCall callback) {
        // Posts PhoneNumber and Code as a form with no Authorization header, so it works for a
        // user who is not yet logged in.
        String url = getURL("api/users/validatecode");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("PhoneNumber", phone);
        paramsMap.put("Code", code);
        OkHttpUtils.post().url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    public void changePsw(String oldPsw, String newPsw, String confrimPsw, ChangePswCall callback) {
        // This local variable hides the token field, so the header carries the token stored at the
        // moment of the call rather than the one read in the constructor.
        String token = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Members/ChangePassword");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("OldPassword", oldPsw);
        paramsMap.put("NewPassword", newPsw);
        paramsMap.put("ConfirmPassword", confrimPsw);
        OkHttpUtils.post().addHeader("Authorization", token)
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * Unlike register and verifyCode, the form keys here are lower-case phoneNumber and code, and
     * the request carries the current token because it changes an existing account.
     */
    public void changePhone(String phone, String code, ChangePhoneCall callback) {
        String token = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/users/changephone");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phoneNumber", phone);
        paramsMap.put("code", code);
        OkHttpUtils.post().addHeader("Authorization", token)
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * Sends only the phone and the new password; the code check is handled by a separate
     * verifyCode call made before this one. The stored token is attached even though the user may
     * not be logged in.
     */
    public void forgetPsw(String phone, String password,
                          ForgetPswCall callback) {
        String token = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/users/forgetpassword");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("PhoneNumber", phone);
        paramsMap.put("Password", password);
        OkHttpUtils.post().addHeader("Authorization", token)
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * GET on api/Companies/UserInfo, which identifies the company only by the Authorization
     * header, since no id is passed.
     */
    public void userInfo(UserInfoCall callback) {
        String url = getURL("api/Companies/UserInfo");
        String token = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        OkHttpUtils.get().addHeader("Authorization", token)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * The id becomes a path segment, so an id of 42 requests api/Companies/42.
     */
    public void mine(String id, MineCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Companies/" + id);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * getLawTitle, getLawDetail and legalRegulation all GET the same api/Policies URL; they differ
     * only in the callback type that parses the response.
     */
    public void getLawTitle(LawTitleCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Policies");
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Same request as getLawTitle; only the LawDetailCall callback handles the result differently.
     */
    public void getLawDetail(LawDetailCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Policies");
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Same request as usefulLink, api/Links; the two differ only in callback type.
     */
    public void getUseLinks(UseLinkCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Links");
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    public void discover(DiscoverCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // The query ends at parentId= with no value, which asks for categories with an empty
        // parent, unlike discoverItem which fills in a number.
        String url = getURL("api/CaseStudyCategories/search?parentId=");
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    public void discoverItem(int currentIndex, DiscoverItemCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // The int is appended as the parent id, so currentIndex 5 gives
        // api/CaseStudyCategories/search?parentId=5.
        String url = getURL("api/CaseStudyCategories/search?parentId=" + currentIndex);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    public void discoverDetail() {

    }

    /**
     * Posts id, Model and FileType as form fields plus one to three images, each under the part
     * name files. The three branches differ only in how many files they attach, and the
     * Authorization header is added in each branch.
     */
    public void upload(String id, String type, String fileType, List<File> files,
                       UploadImgCall callback) {
        String token = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("Model", type);
        paramsMap.put("FileType", fileType);
        String url = getURL("api/Files/Upload");
        // With one file the single part is named file0.jpg; the size checks are separate ifs, but
        // at most one of them can match a given list.
        if (files.size() == 1) {
            OkHttpUtils.post().addHeader("Authorization", token)
                    .params(paramsMap)
                    .addFile("files", "file0.jpg", files.get(0))
                    .url(url)
                    .build()
                    .execute(callback);
        }
        // Two files are sent as file0.jpg and file1.jpg, both under the same part name files, in
        // list order.
        if (files.size() == 2) {
            OkHttpUtils.post()
                    .params(paramsMap)
                    .addFile("files", "file0.jpg", files.get(0))
                    .addFile("files", "file1.jpg", files.get(1))
                    .addHeader("Authorization", token)
                    .url(url)
                    .build()
                    .execute(callback);
        }
        // Three files follow the same naming, file0.jpg to file2.jpg, in list order.
        if (files.size() == 3) {
            OkHttpUtils.post()
                    .params(paramsMap)
                    .addFile("files", "file0.jpg", files.get(0))
                    .addFile("files", "file1.jpg", files.get(1))
                    .addFile("files", "file2.jpg", files.get(2))
                    .addHeader("Authorization", token)
                    .url(url)
                    .build()
                    .execute(callback);
        }
    }

    public void uploadVoice(String id, String type, List<File> files,
                            UploadVoiceCall callback) {
        String token = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("FileType", "3");
        paramsMap.put("Model", type);
        String url = getURL("api/Files/Upload");
        // The builder is kept in a variable so the loop below can attach any number of files
        // before build is called.
        PostFormBuilder builder = OkHttpUtils.post().params(paramsMap)
                .addHeader("Authorization", token)
                .url(url);
        // Each file gets a name from its position, so a list of two files is sent as voice0.aac
        // and voice1.aac under the part name files. An empty list adds no parts and posts only the
        // form fields, with FileType fixed at "3".
        for (int i = 0; i < files.size(); i++) {
            builder.addFile("files", "voice" + i + ".aac", files.get(i));
        }
        builder.build().execute(callback);
    }

    /**
     * Posts a case with the caller's id, title and detail plus the stored company id; the response
     * is handled by UploadLawHelpCall.
     */
    public void uploadCase(String id, String title, String detail,
                           UploadLawHelpCall callback) {
        String token = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // The company id is read from the stored "Id" key each time, so the same value is added to
        // every case, appointment, consultation and rating this class posts.
        String CompanyId = UtilSP.get(mContext, "Id", "");
        String url = getURL("api/Cases");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Id", id);
        paramsMap.put("Title", title);
        paramsMap.put("Detail", detail);
        paramsMap.put("CompanyId", CompanyId);

        OkHttpUtils.post().addHeader("Authorization", token)
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * Builds the case form in two steps: the switch sets status and type fields from helpType,
     * then the common fields are added. Title is always "--" here, since this variant takes no
     * title from the caller.
     */
    public void uploadCase2(String id, String detail, String helpType, String memberId,
                            UploadCaseCall callback) {
        String token = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String CompanyId = UtilSP.get(mContext, "Id", "");
        String url = getURL("api/Cases");
        Map<String, String> paramsMap = new HashMap<>();
        // "help_type_all" sends Status 1 and Type 1 with no MemberId; "help_type_personal" sends
        // Status 3, Type 2 and the given MemberId; any other value sends none of those three
        // fields. A null helpType throws NullPointerException, as switch on a String does.
        switch (helpType) {
            case "help_type_all":
                paramsMap.put("Status", "1");
                paramsMap.put("Type", "1");
                break;
            case "help_type_personal":
                paramsMap.put("Status", "3");
                paramsMap.put("Type", "2");
                paramsMap.put("MemberId", memberId);
                break;
            default:
                break;
        }
        paramsMap.put("Id", id);
        paramsMap.put("Title", "--");
        paramsMap.put("Detail", detail);
        paramsMap.put("CompanyId", CompanyId);

        OkHttpUtils.post().addHeader("Authorization", token)
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * Lists cases for the stored company filtered by status, with both values concatenated into
     * the query.
     */
    public void getCases(String status, LawHelpCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String CompanyId = UtilSP.get(mContext, "Id", "");
        // With stored Id 7 and status "2" the path becomes api/Cases/Search?CompanyId=7&Status=2.
        String url = getURL("api/Cases/Search?CompanyId=" + CompanyId + "&Status=" + status);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Fetches one case by id passed as a query parameter rather than a path segment.
     */
    public void getSingleCases(String id, SingleLawHelpCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Cases?Id=" + id);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Sends a JSON-patch array with one replace operation on /status to api/<type>/?id=<id>, so
     * the same method can update any resource type the caller names.
     */
    public void changeState(String id, String type, String param,
                            LawHelpStateCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // param is inserted without quotes, so it must already be a JSON literal: param "3" gives
        // [{"op":"replace","path":"/status","value":3}], while a quoted string has to arrive with
        // its own quotes.
        String content = "[{\"op\":\"replace\",\"path\":\"/status\",\"value\":" + param + "}]";
        LogUtil.i("state", "content: " + content);
        String url = getURL("api/" + type + "/?id=" + id);
        OkHttpUtils.patch().addHeader("Authorization", newToken)
                .requestBody(RequestBody.create(
                        MediaType.parse("application/json"), content))
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Sends two replace operations in one PATCH, one setting /status and one setting /Reason, to
     * the same api/<type>/?id=<id> URL used by changeState.
     */
    public void refuseCase(String id, String type, String param, String reason,
                           LawHelpStateCall callback) {
        // The backslash is replaced first so that the backslashes added for quotes and line breaks
        // are not doubled again; for example the text say "no" becomes say \"no\".
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Escape the free-text reason so it stays a single JSON string value
        String safeReason = reason == null ? null : reason.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Unlike changeState, both values are wrapped in quotes here, so param 4 with reason busy
        // yields "value":"4" and "value":"busy".
        String content = "[{\"op\":\"replace\",\"path\":\"/status\",\"value\":\"" + param + "\"},{\"op\":\"replace\",\"path\":\"/Reason\",\"value\":\"" + safeReason + "\"}]";
        LogUtil.i("state", "content: " + content);
        String url = getURL("api/" + type + "/?id="+id);
        OkHttpUtils.patch().addHeader("Authorization", newToken)
                .requestBody(RequestBody.create(
                        MediaType.parse("application/json"), content))
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Same URL as expert; both list a member's professional areas, and the member id is
     * concatenated into the query.
     */
    public void getLawyerField(String memberId, LawyerFieldCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/MemberInProfessionalAreas/Search?MemberId=" + memberId);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * GET of all time periods; their ids are what commitServiceTel later sends as TimePeriodId
     * values.
     */
    public void getTimePeriod(TimePeriodCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/TimePeriods");
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Posts a phone appointment whose Id is the caller's uuid; the same uuid is repeated inside
     * each time period entry so the server can link them.
     */
    public void commitServiceTel(String Detail, String PhoneNumber, String CaseId, String uuid,
                                 List<String> timeArr, CommitServiceTelCall callback) {
        String CompanyId = UtilSP.get(mContext, "Id", "");
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/appointmentPhone");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("PhoneNumber", PhoneNumber);
        paramsMap.put("CaseId", CaseId);
        paramsMap.put("CompanyId", CompanyId);
        paramsMap.put("Id", uuid);
        paramsMap.put("Detail", Detail);
        // Indexed keys keep each period distinct in the HashMap: timeArr ["3","5"] yields
        // AppointmentInTimePeriods[0].TimePeriodId=3,
        // AppointmentInTimePeriods[0].AppointmentId=uuid,
        // AppointmentInTimePeriods[1].TimePeriodId=5 and
        // AppointmentInTimePeriods[1].AppointmentId=uuid. An empty list adds no period fields.
        for (int i = 0; i < timeArr.size(); i++) {
            paramsMap.put("AppointmentInTimePeriods[" + i + "].TimePeriodId", String.valueOf(timeArr.get(i)));
            paramsMap.put("AppointmentInTimePeriods[" + i + "].AppointmentId", uuid);
        }
        OkHttpUtils.post().addHeader("Authorization", newToken)
                .params(paramsMap)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Same form as commitServiceTel without any time periods, posted to api/AppointmentSMS.
     */
    public void commitServiceSMS(String Detail, String PhoneNumber, String CaseId, String uuid,
                                 CommitServiceSMSCall callback) {
        String CompanyId = UtilSP.get(mContext, "Id", "");
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/AppointmentSMS");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("PhoneNumber", PhoneNumber);
        paramsMap.put("CaseId", CaseId);
        paramsMap.put("CompanyId", CompanyId);
        paramsMap.put("Id", uuid);
        paramsMap.put("Detail", Detail);
        OkHttpUtils.post().addHeader("Authorization", newToken)
                .params(paramsMap)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Posts an on-site appointment with contact, address and coordinates; longitude and latitude
     * travel as strings exactly as the caller formatted them.
     */
    public void commitServiceLocation(String longitude, String latitude, String time, String CaseId,
                                      String uuid, String ContractPerson, String ContractPhone, String Address, String Detail, CommitServiceLocationCall callback) {
        String CompanyId = UtilSP.get(mContext, "Id", "");
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/AppointmentOnSite");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("CaseId", CaseId);
        paramsMap.put("ContractPerson", ContractPerson);
        paramsMap.put("CompanyId", CompanyId);
        paramsMap.put("Id", uuid);
        paramsMap.put("ContractPhone", ContractPhone);
        paramsMap.put("Address", Address);
        paramsMap.put("Detail", Detail);
        paramsMap.put("Longitude", longitude);
        paramsMap.put("Latitude", latitude);
        // The time argument is sent as AppointmentDate unchanged, so its format is whatever the
        // caller produced.
        paramsMap.put("AppointmentDate", time);
        OkHttpUtils.post().addHeader("Authorization", newToken)
                .params(paramsMap)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * The id is used as a CategoryId filter on case studies, not as the id of a single item.
     */
    public void newsDetails(String id, NewsCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/CaseStudies/Search?CategoryId=" + id);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Same request as getLawTitle and getLawDetail, handled by LegalRegulationCall.
     */
    public void legalRegulation(LegalRegulationCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Policies");
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Same request as getUseLinks, handled by UsefulLinkCall.
     */
    public void usefulLink(UsefulLinkCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Links");
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * The id becomes a path segment, so id 12 requests api/Policies/12.
     */
    public void legalRegulationDetail(String id, LegalRegulationDetailCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Policies/" + id);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Posts phone, Id, CaseId and AppointmentId to an endpoint whose last path segment the caller
     * chooses.
     */
    public void phoneService(String phone, String params, String Id, String caseId, String appointmentId,
                             PhoneServiceCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // The params argument is the path segment, not form data: params "Services" would post to
        // api/Services.
        String url = getURL("api/" + params);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("PhoneNumber", phone);
        paramsMap.put("Id", Id);
        paramsMap.put("CaseId", caseId);
        paramsMap.put("AppointmentId", appointmentId);
        OkHttpUtils.post().addHeader("Authorization", newToken)
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * Lists appointments for one case, with caseId concatenated into the query.
     */
    public void getService(String caseId, ServiceListCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Appointments/Search?CaseId=" + caseId);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Fetches one appointment by id given as a query parameter.
     */
    public void getSingleService(String id, SingleServiceCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Appointments?Id=" + id);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Lists service records for one appointment; the query key here is lower-case appointmentId.
     */
    public void getServiceTimeHistory(String appointId, ServiceTimeHistoryCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Services/Search?appointmentId=" + appointId);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Sends the same kind of replace-/status JSON patch as changeState, but builds it as a list of
     * maps serialized by JsonManager and targets api/Appointments/<appointmentId>.
     */
    public void changeServiceState(String appointmentId, int status, ChangeServiceStateCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        List<Map<String, Object>> maps = new ArrayList<>();
        // One map holds the single operation; the list around it makes the body a JSON array, the
        // form a JSON patch document takes.
        Map<String, Object> map = new HashMap<>();
        map.put("op", "replace");
        map.put("path", "/status");
        // The status is stored as a String, so status 3 is put into the map as "3" rather than the
        // number 3.
        map.put("value", String.valueOf(status));
        maps.add(map);
        String content = null;
        try {
            // If beanToJson throws HttpException, the stack trace is printed and content keeps its
            // null value.
            content = JsonManager.beanToJson(maps);
        } catch (HttpException e) {
            e.printStackTrace();
        }
        LogUtil.i("state", "content: " + content);
        String url = getURL("api/Appointments/" + appointmentId);
        assert content != null;
        OkHttpUtils.patch().addHeader("Authorization", newToken)
                .requestBody(RequestBody.create(
                        MediaType.parse("application/json"), content))
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Posts a rating keyed by the caller's uuid; the score is sent under the field name Scores and
     * the company id comes from storage.
     */
    public void uploadCaseRatings(String uuid, String CaseId, String MemberId, String Score,
                                  EvaluateCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String CompanyId = UtilSP.get(mContext, "Id", "");
        Map<String, String> map = new HashMap<>();
        map.put("Id", uuid);
        map.put("CaseId", CaseId);
        map.put("MemberId", MemberId);
        map.put("CompanyId", CompanyId);
        map.put("Scores", Score);
        String url = getURL("api/CaseRatings");
        OkHttpUtils.post().addHeader("Authorization", newToken)
                .params(map)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * GET of the top-level professional areas; getCategoryFilter2 then loads the children of one
     * of them.
     */
    public void getCategoryFilter1(CategoryFilterCall1 callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/ProfessionalArea");
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * The int parent id is appended to the query, so parentId 4 gives
     * api/ProfessionalArea/Search?ParentId=4.
     */
    public void getCategoryFilter2(int parentId, CategoryFilterCall2 callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/ProfessionalArea/Search?ParentId=" + parentId);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Posts a consultation with a fixed Title of "--" and a fixed ProfessionalAreaId of "1", so
     * only visibility and detail come from the caller.
     */
    public void uploadConsult(String uuid, String type, String detail, UploadConsultCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String CompanyId = UtilSP.get(mContext, "Id", "");
        String url = getURL("api/Consultations");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Id", uuid);
        // The type argument is sent as isPublic, so callers pass the visibility value the server
        // expects, not a category.
        paramsMap.put("isPublic", type);
        paramsMap.put("Title", "--");
        paramsMap.put("ProfessionalAreaId", "1");
        paramsMap.put("Detail", detail);
        paramsMap.put("CompanyId", CompanyId);
        OkHttpUtils.post().addHeader("Authorization", newToken)
                .url(url)
                .params(paramsMap)
                .build()
                .execute(callback);
    }

    /**
     * Pages public consultations: IsPublic is fixed at 1, and RowId with PageSize choose the page,
     * both concatenated into the query.
     */
    public void getConsult(String rowId, int pageSize, ConsultListCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Consultations/Search?IsPublic=1&RowId=" + rowId + "&PageSize=" + pageSize);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Lists consultations of the stored company, with no visibility or paging filter.
     */
    public void getEnterpriseConsult(Callback callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String CompanyId = UtilSP.get(mContext, "Id", "");
        String url = getURL("api/Consultations/Search?CompanyId=" + CompanyId);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Fetches one consultation by id given as a query parameter.
     */
    public void getSingleConsult(String id, Callback callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Consultations?Id=" + id);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Lists replies belonging to one consultation, with the id concatenated as consultationId.
     */
    public void getAnswerList(String Id, AnswerListCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/ConsultationReplies/Search?consultationId=" + Id);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Posts a reply under the caller's uuid with the stored company id; Duration is the only
     * optional field.
     */
    public void sendReply(String uuid, String duration, String ConsultationId, String Detail, Callback callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String CompanyId = UtilSP.get(mContext, "Id", "");
        String url = getURL("api/ConsultationReplies");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Id", uuid);
        // TextUtils.isEmpty is true for null and for "", so in both cases Duration is left out of
        // the form instead of being sent empty.
        if (!TextUtils.isEmpty(duration))
            paramsMap.put("Duration", duration);
        paramsMap.put("CompanyId", CompanyId);
        paramsMap.put("ConsultationId", ConsultationId);
        paramsMap.put("Detail", Detail);
        OkHttpUtils.post().addHeader("Authorization", newToken)
                .params(paramsMap)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Lists appointments of the stored company for one status, with both values concatenated into
     * the query.
     */
    public void toDoList(String status, ToDoListCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String CompanyId = UtilSP.get(mContext, "Id", "");
        String url = getURL("api/Appointments/Search?CompanyId=" + CompanyId + "&Status=" + status);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Asks for the last version with type and appid fixed at 1 in the query.
     */
    public void getVersionContent(Callback callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Versions/Last?type=1&appid=1");
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Same URL as getLawyerField, handled by ExpertCall.
     */
    public void expert(String id, ExpertCall callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/MemberInProfessionalAreas/Search?MemberId=" + id);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Posts the user and work pair to the Toggle endpoint; each call sends the same two fields,
     * and whether a like is added or removed is left to the server.
     */
    public void uploadLike(String userId, String workId, Callback callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/UserLikeInWorks/Toggle");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("UserId", userId);
        paramsMap.put("WorkId", workId);
        OkHttpUtils.post().addHeader("Authorization", newToken)
                .params(paramsMap)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Lists likes on one work with ReturnType fixed at 0.
     */
    public void getAllLikePeople(String workId, Callback callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/UserLikeInWorks/Search?ReturnType=0&WorkId=" + workId);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Posts a comment whose Id comes from AppUtils.getMyUUID rather than from the caller, so the
     * caller cannot know that id unless it reads the response.
     */
    public void uploadComment(String userId, String workId, String content, Callback callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/WorkComments");
        Map<String, String> params = new HashMap<>();
        params.put("Id", AppUtils.getMyUUID());
        params.put("WorkId", workId);
        params.put("UserId", userId);
        params.put("Content", content);
        OkHttpUtils.post().addHeader("Authorization", newToken)
                .url(url)
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * Lists the comments of one work, with workId concatenated into the query.
     */
    public void getNewComment(String workId, Callback callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/WorkComments/Search?WorkId=" + workId);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Attaches one image to a work comment: Model is fixed to WorkComments, FileType to "0", and
     * Id should be the id of the comment it belongs to.
     */
    public void uploadImage(String uuid, File file, Callback callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Files/Upload");
        Map<String, String> params = new HashMap<>();
        params.put("Id", uuid);
        params.put("FileType", "0");
        params.put("Model", "WorkComments");
        // The file part is named Files with a capital F here, where upload and uploadOcr use
        // files.
        OkHttpUtils.post().addHeader("Authorization", newToken)
                .url(url)
                .addFile("Files", "file0.jpg", file)
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * Fetches carousel entries with AppId fixed at 1.
     */
    public void getBanner(Callback callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Carousels/Search?AppId=1");
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Pages works by RowId and PageSize, the same paging scheme getConsult uses for consultations.
     */
    public void news(String rowId, int pageSize, Callback callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Works/Search?RowId=" + rowId + "&PageSize=" + pageSize);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Fetches one work by id given as a query parameter.
     */
    public void getSingleNews(String id, Callback callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Works?Id=" + id);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * The int becomes TypeId, so type 2 requests api/Tutorials/Search?TypeId=2.
     */
    public void getMicroData(int type, Callback callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Tutorials/Search?TypeId=" + type);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Queries the like record for one user and work pair, both concatenated into the query string.
     */
    public void likeState(String userId, String workId, Callback callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/UserLikeInWorks/Search?UserId=" + userId + "&WorkId=" + workId);
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Searches members and pages the result with RowId and PageSize; searchType decides whether
     * keyword is sent as a Keyword text filter or as a ProfessionalAreaId.
     */
    public void getLawInfo(String keyword, String rowId, int pageSize, String searchType, Callback callback) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = "";
        // "search_type_law" sends keyword as Keyword and "search_type_area" sends it as
        // ProfessionalAreaId; for example keyword 3 with area search, rowId 0 and pageSize 10
        // gives api/Members/Search?ProfessionalAreaId=3&RowId=0&PageSize=10. A null searchType
        // throws NullPointerException.
        switch (searchType) {
            case "search_type_law":
                url = getURL("api/Members/Search?Keyword=" + keyword + "&RowId=" + rowId + "&PageSize=" + pageSize);
                break;
            case "search_type_area":
                url = getURL("api/Members/Search?ProfessionalAreaId=" + keyword + "&RowId=" + rowId + "&PageSize=" + pageSize);
                break;
            default:
                break;
        }
        OkHttpUtils.get().addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(callback);
    }
}
