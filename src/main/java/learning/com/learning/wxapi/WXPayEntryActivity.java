/*
 * Shows the outcome of a WeChat SDK request on the pay_result screen. onCreate and onNewIntent
 * pass the delivered Intent to IWXAPI.handleIntent, which calls back into onResp. onResp toasts
 * the code of an auth response, closes on error code -2, and otherwise shows a success or failure
 * message with an image. Both the title bar's left area and the back key close the screen.
 */
package learning.com.learning.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import learning.com.learning.R;
import learning.com.learning.common.BaseActivity;
import learning.com.learning.util.KaiXinLog;
import learning.com.learning.view.TitleBarView;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	private TextView state_desc;
	private ImageView img_state;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showStatusBarColor(R.color.style_color);
		setContentView(R.layout.pay_result);
		initview();
    	// The API is created after initview, so the views that onResp writes to already exist when
    	// handleIntent runs.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	private void initview() {
		TitleBarView titlebarview = findViewById(R.id.title_bar);
		titlebarview.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
			@Override
			public boolean clickItem(int data, View v) {
				// Returns false, but no setmActivity call is made here, so the title bar's own
				// finish path does not run; this finish() is what closes the screen.
				if(data == TitleBarView.TYPE_LEFT_IMG){
					finish();
				}
				return false;
			}
		});
		img_state = findViewById(R.id.img_state);
		state_desc = findViewById(R.id.state_desc);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest Intent delivered to this running
		// instance.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		KaiXinLog.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		KaiXinLog.i(getClass(),"openid = "+resp.openId);
		// type 1: auth response, which has no payment result to show
		if(resp.getType() == 1){
			Toast.makeText(this, "code = " + ((SendAuth.Resp) resp).code, Toast.LENGTH_SHORT).show();
			return;
		}
		String result;
		// Every code other than -2 and 0 falls through to the failure display.
		switch (resp.errCode) {
			case -2 :
				finish();
				return;
			case 0 :
				result = "支付成功";
				state_desc.setText("恭喜您，支付成功！");
				img_state.setImageDrawable(getResources().getDrawable(R.mipmap.ic_log_happy));
				break;
			default:
				result = "未知错误";
				state_desc.setText("支付失败！");
				img_state.setImageDrawable(getResources().getDrawable(R.mipmap.ic_default_error));
				break;

		}
		KaiXinLog.i(getClass(),result);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				// The back key sets result code 100 before finishing, which the title bar path
				// does not do; other keys return false without calling super.onKeyDown.
				setResult(100);
				finish();
				return true;
		}
		return false;
	}
}
