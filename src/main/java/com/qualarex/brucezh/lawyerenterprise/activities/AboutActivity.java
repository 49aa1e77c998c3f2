/*
 * Screen showing information about the app in a WebView: it loads a web page whose query carries
 * the installed version name, with JavaScript enabled.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;

/**
 * <p>
 * 作用介绍当前本地应用版本信息。
 */
public class AboutActivity extends BaseActivity {

   @BindView(R.id.wv_about)
   WebView wvAbout;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_about);
      // Binding must follow setContentView so wvAbout exists before initWebView uses it.
      ButterKnife.bind(this);

      init();
      initWebView();
   }

   private void init() {
      setTitle("");
   }

   private void initWebView() {
      String app_version_name = AppUtils.getVerName(mContext);
      // The version name follows a literal v, e.g. 1.2.0 becomes edition=v1.2.0.
      String web_url = "http://info.example/AboutUs/index?edition=v" + app_version_name;
      wvAbout.getSettings().setJavaScriptEnabled(true);
      wvAbout.loadUrl(web_url);
   }
}
