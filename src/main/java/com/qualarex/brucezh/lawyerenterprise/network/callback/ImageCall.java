/*
 * Parses a reply into NormalRes and, when its code is 1, loads the image at Const.HTTP plus the
 * returned data path into the ImageView given at construction. Errors and code 400 produce toasts,
 * while other codes and a null response are ignored.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import android.content.Context;
import android.widget.ImageView;

import com.qualarex.brucezh.lawyerenterprise.constant.Const;
import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.NormalRes;
import com.qualarex.brucezh.lawyerenterprise.utils.GlideUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class ImageCall extends Callback<NormalRes>{

    private Context mContext;
    private ImageView imageView;

    public ImageCall(Context context, ImageView imageView) {
        this.mContext = context;
        this.imageView = imageView;
    }

    @Override
    public NormalRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, NormalRes.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
    }

    @Override
    public void onResponse(NormalRes response, int id) {
        if (response != null) {
            // Only codes 1 and 400 are handled; for example, code 0 falls through with no toast
            // and no change to the image.
            switch (response.getCode()) {
                case 1:
                    // The returned path is appended to Const.HTTP without adding any separator.
                    GlideUtil.displayUrl(mContext, Const.HTTP + response.getData().getPath(), imageView);
                    break;
                case 400:
                    ToastUtil.shortToast(mContext, "参数错误");
                    break;
            }
        }
    }
}
