/*
 * Keeps at most one spinner ProgressDialog per activity. showProgress dismisses any current dialog
 * before showing a new one, and hideProgress can be called repeatedly or with no dialog showing.
 */
package com.lanrovex;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ProgressBaseActivity extends AppCompatActivity {

	private ProgressDialog progressDialog = null;

	
	public void showProgress(String message, boolean cancellable) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(cancellable);
		progressDialog.show();
	}
	
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
