/*
 * Shows the version name saved in UtilTool's client info rather than reading it from the package.
 * It registers with MyApplication for exit() and leaves with the slide-back animation.
 */
package com.jaltaren.gomei;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltaren.services.MyApplication;
import com.jaltaren.util.UtilTool;

/**
 * 关于我们：应用名和版本
 */
public class Us extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.us);
		MyApplication.getInstance().addActivity(this);
		((TextView) findViewById(R.id.us_version)).setText("版本 " + UtilTool.getInfo(this).getVersonname());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
	}
}
