/*
 * Binds consultation answers into list rows. Each row shows the author's avatar and name, the
 * text, the time, a picture grid and a voice duration, plus a delete control for the signed-in
 * author. getView first sets image and voice flags on the bean. handleAnswer then reads those
 * flags to fill the row and wire click handlers that open the lawyer page, the large-image viewer
 * or voice playback. Deleting goes through deleteAnswer, which sends an HTTP DELETE with OkHttp,
 * dismisses the loading dialog and broadcasts REFRESH_HOME. The signed-in user id, read when a row
 * is inflated, is state shared by all later binds.
 */
package com.qualarex.brucezh.lawyerenterprise.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.activities.LargeImgActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LawyerInfoActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.VoicePlayActivity;
import com.qualarex.brucezh.lawyerenterprise.network.response.AnswerListResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.DateTimeUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DateUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.GridViewForScrollView;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AdvisoryAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Kept by reference, so changes to the caller's list show after notifyDataSetChanged. getCount
     * returns 0 for a null list, so no row is bound then.
     */
    private List<AnswerListResponse.AnswerListBean> listData;
    /**
     * Empty until the first row is inflated. Because getView inflates before calling handleAnswer,
     * it is set by the time handleAnswer compares it.
     */
    private String userId;
    private Context mContext;

    public AdvisoryAdapter(Context context, List<AnswerListResponse.AnswerListBean> list) {
        mInflater = LayoutInflater.from(context);
        listData = list;
        mContext=context;
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the click listeners created in handleAnswer capture this bind's answer.
        final AnswerListResponse.AnswerListBean answerListBean = listData.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lawyer_answer_item_1, parent, false);
            holder = new ViewHolder();
            holder.ivHead = (ImageView) convertView.findViewById(R.id.im_homepage_item_lawyer_iamge);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_homepage_item_lawyer_name);
            holder.tvCreateData = (TextView) convertView.findViewById(R.id.tv_homepage_item_lawyer_answer_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_homepage_item_lawyer_detail);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.tvVoiceTime= (TextView) convertView.findViewById(R.id.tv_homepage_item_voice);
            holder.gvPics = (GridViewForScrollView) convertView.findViewById(R.id.gv_homepage_item_pics);

            // Read only when a new row view is inflated. handleAnswer then compares every bound
            // row's member against the signed-in user's member id.
            userId = UtilSP.get(mContext, "login_user_id", "");

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These flags are set on every bind, new or reused view, as handleAnswer reads them. The
        // company flag is set only when there is no member.
        if (answerListBean.getMember() != null) {
            if (!TextUtils.isEmpty(answerListBean.getMember().getImageUrl())) {
                answerListBean.setHasMemImage(true);
            } else {
                answerListBean.setHasMemImage(false);
            }
        } else if (answerListBean.getCompany() != null) {
            if (!TextUtils.isEmpty(answerListBean.getCompany().getImageUrl())) {
                answerListBean.setHasComImage(true);
            } else {
                answerListBean.setHasComImage(false);
            }
        }

        // The voice flag follows whether a duration string is present. handleAnswer uses it only
        // to decide whether to write the duration text.
        if (!TextUtils.isEmpty(answerListBean.getDuration())){
            answerListBean .setHasVoice(true);
        }else {
            answerListBean .setHasVoice(false);
        }
        handleAnswer(holder, answerListBean);

        return convertView;
    }

    private static class ViewHolder {
        ImageView ivHead;
        TextView tvName, tvCreateData, tvContent, tvDelete,tvVoiceTime;
        GridViewForScrollView gvPics;
    }


    /**
     * Both branches run when both ids are present, so the company avatar and name overwrite the
     * member ones. Each bind also stores companyId in preferences, so the stored value is from
     * the last row bound; lawyerId is stored when an avatar is tapped.
     */
    private void handleAnswer(final ViewHolder holder, final AnswerListResponse.AnswerListBean answerListBean) {
        // A reused row drops the avatar it showed, so a row without one shows the default.
        Glide.clear(holder.ivHead);
        // Delete visibility depends on ownership. Another member's answer hides the control. The
        // author's own answer shows it while getTimeDiff of the created date is 5 or less. When
        // the member id or the created date is empty, the control keeps the visibility from the
        // row's previous binding.
        if (!TextUtils.isEmpty(answerListBean.getMemberId())) {
            if (userId.equals(answerListBean.getMemberId())) {
                if (!TextUtils.isEmpty(answerListBean.getCreatedDate())) {
                    // The created date is converted by getDateTime before getTimeDiff measures the
                    // gap. A result of 3 shows the delete control and 6 hides it.
                    String createDate= DateTimeUtil.getDateTime(answerListBean.getCreatedDate());
                    long time=DateTimeUtil.getTimeDiff(createDate);

                    Log.d("ss","time ="+time);

                    if (time>5){
                        holder.tvDelete.setVisibility(View.GONE);
                    }else{
                        holder.tvDelete.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.tvDelete.setVisibility(View.GONE);
            }
            if (answerListBean.getMember() != null) {
                if (!TextUtils.isEmpty(answerListBean.getMember().getImageUrl())) {
                    if (answerListBean.isHasMemImage()) {
                        String url = answerListBean.getMember().getImageUrl();
                        // Loads with Glide's disk and memory caches both off, so every bind
                        // fetches the avatar again.
                        Glide.with(mContext).load(url)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(holder.ivHead);
                    } else {
                        // Sets the default as the view's background, not its image. Glide.clear
                        // above has already removed any earlier image.
                        holder.ivHead.setBackgroundResource(R.mipmap.default_img);
                    }
                } else {
                    holder.ivHead.setBackgroundResource(R.mipmap.default_img);
                }
                // The click opens the lawyer page only when there is a member.
                holder.ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext,LawyerInfoActivity.class);
                        if (answerListBean .getMember()!=null){
                            // LawyerInfoActivity loads the areas of the "lawyerId" member.
                            UtilSP.put(mContext, "lawyerId", answerListBean.getMemberId());
                            Bundle bundle=new Bundle();
                            // Passes the whole bean as a Serializable under allInfo, with who set
                            // to 0, for the lawyer page to read.
                            bundle.putSerializable("allInfo", answerListBean);
                            bundle.putInt("who", 0);

                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }
                });
                // A member without a name leaves the name text from the row's previous binding.
                if (!TextUtils.isEmpty(answerListBean.getMember().getName())) {
                    holder.tvName.setText(answerListBean.getMember().getName());
                }
            }
        }
        if (!TextUtils.isEmpty(answerListBean.getCompanyId())) {
            UtilSP.put(mContext, "companyId", answerListBean.getCompanyId());
            if (answerListBean.getCompany() != null) {
                if (!TextUtils.isEmpty(answerListBean.getCompany().getImageUrl())) {
                    if (answerListBean.isHasComImage()) {
                        String url = answerListBean.getCompany().getImageUrl();
                        Glide.with(mContext).load(url)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(holder.ivHead);
                    } else {
                        holder.ivHead.setBackgroundResource(R.mipmap.default_img);
                    }

                } else {
                    holder.ivHead.setBackgroundResource(R.mipmap.default_img);
                }

                if (!TextUtils.isEmpty(answerListBean.getCompany().getName())) {
                    holder.tvName.setText(answerListBean.getCompany().getName());
                }
            }
        }

        // Builds a new GvPicAdapter on every bind for this row's picture URLs. The grid is hidden
        // when the list is null or empty.
        if (answerListBean.getImageUrl() != null && answerListBean.getImageUrl().size() > 0) {
            holder.gvPics.setVisibility(View.VISIBLE);

            GvPicAdapter gvPicAdapter = new GvPicAdapter(mContext, answerListBean.getImageUrl());

            holder.gvPics.setAdapter(gvPicAdapter);
        } else {
            holder.gvPics.setVisibility(View.GONE);
        }


        // The voice label shows only when a voice URL exists. Its text is written only when a
        // duration also exists, so a reused row with a URL but no duration keeps its previous
        // text.
        if (answerListBean.getVoiceUrl()!=null && answerListBean .getVoiceUrl().size()>0){
            holder.tvVoiceTime .setVisibility(View.VISIBLE);
            if (answerListBean.isHasVoice()) {
                if (!TextUtils.isEmpty(answerListBean .getDuration())){
                    holder.tvVoiceTime .setText(answerListBean.getDuration());
                }
            }
        }else {
            holder .tvVoiceTime .setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind and capture this bind's bean, so a recycled row
        // always acts on the answer it currently shows.
        holder.gvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (answerListBean.getImageUrl() != null && answerListBean.getImageUrl().size() > 0) {
                    // Copies the URL list into an array so it fits in the Bundle as a string
                    // array. The tapped grid position picks which image the viewer opens first.
                    String[] covers = new String[answerListBean.getImageUrl().size()];
                    for (int i = 0; i < answerListBean.getImageUrl().size(); i++) {
                        covers[i] = answerListBean.getImageUrl().get(i);
                    }
                    Intent intent = new Intent(mContext, LargeImgActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putStringArray("listImages", covers);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });

        holder.tvVoiceTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerListBean.getVoiceUrl()!=null && answerListBean .getVoiceUrl().size()>0){
                    Intent intent=new Intent(mContext, VoicePlayActivity.class);
                    // Only the first voice URL is handed to the player.
                    intent .putExtra("listVoice",answerListBean.getVoiceUrl().get(0));
                    mContext.startActivity(intent);
                }
            }
        });
        //发送时间在5分钟内的留言可以撤回
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gap is computed again at tap time, since the row may have been shown before
                // the limit passed. Past the limit the control is hidden and a toast is shown
                // instead of sending a request.
                String createDate= DateTimeUtil.getDateTime(answerListBean.getCreatedDate());
                long time=DateTimeUtil.getTimeDiff(createDate);
                if (time>5){
                    holder.tvDelete.setVisibility(View.GONE);
                    ToastUtil.shortToast(mContext,"撤回失败，发送时间超过5分钟！");
                }else{
                    deleteAnswer(answerListBean);
                }

            }
        });
        // An empty detail hides the content text rather than leaving the previous row's text
        // visible.
        if (!TextUtils.isEmpty(answerListBean.getDetail())) {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(answerListBean.getDetail());
        } else {
            holder.tvContent.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(answerListBean.getCreatedDate())) {
            // Parses the created date with FORMAT_T and shows it in FORMAT_YMDHM. An empty date
            // leaves the time from the row's previous binding.
            Date participateDate = DateUtil.str2Date(answerListBean.getCreatedDate(), DateUtil.FORMAT_T);
            holder.tvCreateData.setText(DateUtil.date2Str(participateDate, DateUtil.FORMAT_YMDHM));

        }
    }


    /**
     * Shows the loading dialog, then deletes the reply whose id is in the URL path. The request
     * body carries the same id as text. The base address comes from the app.reply.domain system
     * property, with a built-in default.
     */
    private void deleteAnswer(AnswerListResponse.AnswerListBean answerListBean) {
        LoadDialog.show(mContext);
        // A new client is built for each delete call.
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("text/html;charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, answerListBean.getId());
        Request request = new Request.Builder()
                .url(System.getProperty("app.reply.domain", "http://api.legal-service.example/") + "api/ConsultationReplies/" + answerListBean.getId())
                .delete(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the dialog is dismissed and nothing is broadcast, so the list is
                // not reloaded.
                LoadDialog.dismiss(mContext);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp worker thread; the UI calls run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LoadDialog.dismiss(mContext);
                        // Broadcast for any response, whatever its HTTP status; the detail screen
                        // reloads its replies on it.
                        mContext.sendBroadcast(new Intent("REFRESH_HOME"));
                    }
                });
            }
        });
    }

}
