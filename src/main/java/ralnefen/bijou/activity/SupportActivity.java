/*
 * Runs a support screen with a banner ad and buttons that open other apps. onCreate initializes
 * the Mobile Ads SDK and requests the banner; closing an opened ad ends the activity with result
 * code 2457. Each contact button uses isAppInstalled to check that its target package exists. It
 * then puts an account string on the clipboard held in clipboardManager, shows a toast and
 * launches that package. The payment button builds an intent URI and starts it. All listeners are
 * attached in onCreate, after the clipboard service is fetched, so it is ready before any button
 * can be pressed.
 */
package ralnefen.bijou.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import browser.bijou.R;

public class SupportActivity extends AppCompatActivity {
    Button wechatButton;
    Button qqButton;
    Button alipayButton;
    ImageButton exitButton;
    ClipboardManager clipboardManager;

    /**
     * Returns true only when getPackageInfo finds the package. An absent package makes that call
     * throw NameNotFoundException, which leaves the result false.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            if (packageManager.getPackageInfo(packageName, 0) != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // Initialization comes before the banner's loadAd call below in the same method.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Toast.makeText(SupportActivity.this, "广告加载完成", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Toast.makeText(SupportActivity.this, "广告加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
                // Closing an opened ad returns result code 2457 to whatever started this activity
                // and closes the screen.
                setResult(2457);
                finish();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        assert clipboardManager != null;
        qqButton=findViewById(R.id.buttonQQ);
        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the first package. If it is absent, the else branch tries a second package
                // and copies the same account string, so either app finds the string on the
                // clipboard when it opens.
                if (isAppInstalled(SupportActivity.this,"com.tencent.mobileqq")){
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", "10000000"));
                    Toast.makeText(SupportActivity.this,"QQ账号已复制",Toast.LENGTH_SHORT).show();
                    Intent qqIntent =getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                    startActivity(qqIntent);
                }else {
                    // This toast appears before the fallback check, so when neither package exists
                    // the user sees two toasts in a row.
                    Toast.makeText(SupportActivity.this,"QQ未安装,尝试跳转Tim",Toast.LENGTH_SHORT).show();
                    if (isAppInstalled(SupportActivity.this, "com.tencent.tim")){
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("text","10000000"));
                        Toast.makeText(SupportActivity.this,"QQ账号已复制",Toast.LENGTH_SHORT).show();
                        Intent timIntent =getPackageManager().getLaunchIntentForPackage("com.tencent.tim");
                        startActivity(timIntent);
                    }else {
                        Toast.makeText(SupportActivity.this,"Tim未安装",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        wechatButton=findViewById(R.id.buttonWeChat);
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppInstalled(SupportActivity.this,"com.tencent.mm")){
                    // The copy happens before the launch, so the text is already on the clipboard
                    // when the other app comes to the front.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", "example_wechat"));
                    Toast.makeText(SupportActivity.this,"微信账号已复制",Toast.LENGTH_SHORT).show();
                    Intent WeChatIntent =getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    startActivity(WeChatIntent);
                }else{
                    Toast.makeText(SupportActivity.this,"微信未安装",Toast.LENGTH_SHORT).show();
                }
            }
        });
        alipayButton=findViewById(R.id.buttonAlipay);
        alipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppInstalled(SupportActivity.this,"com.eg.android.AlipayGphone")) {
                    try {
                        // The URI holds a "{urlCode}" marker that the next line replaces with the
                        // code string. Its "#Intent;...;end" part names the scheme and target
                        // package that Intent.parseUri reads when given URI_INTENT_SCHEME.
                        String schemeUrl = "intent://platformapi/startapp?saId=10000007&" + "clientVersion=3.7.0.0718&qrcode=https%3A%2F%2Fqr.alipay.com%2F{urlCode}%3F_s" +
                                "%3Dweb-other&_t=1472443966571#Intent;" +
                                "scheme=alipayqr;package=com.eg.android.AlipayGphone;end";
                        schemeUrl = schemeUrl.replace("{urlCode}", "EXAMPLEPAYCODE0000");
                        Intent intent = Intent.parseUri(schemeUrl, Intent.URI_INTENT_SCHEME);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(SupportActivity.this,"支付宝未安装",Toast.LENGTH_SHORT).show();
                }
            }
        });
        exitButton=findViewById(R.id.exitSupport);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here sets no result, so the caller gets the default canceled result,
                // unlike the ad-close path.
                finish();
            }
        });
    }
}
