/*
 * Shows the account tab: a column of rows, each opening another screen, plus the user's points.
 * The view and all listeners are set up in onCreateView. The account and order rows read
 * ApplicationApp.loginState at click time and send a logged-out user to LoginActivity, while the
 * other rows open a fixed screen.
 */
package com.zalmerix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmerix.app.ApplicationApp;
import com.zalmerix.dialog.CustonDialog;
import com.zalmerix.entity.LoginState;
import com.zalmerix.sneakerbox.AboutActivity;
import com.zalmerix.sneakerbox.FeedbackActivity;
import com.zalmerix.sneakerbox.IsLoginActivity;
import com.zalmerix.sneakerbox.LoginActivity;
import com.zalmerix.sneakerbox.OrderListActivity;
import com.zalmerix.sneakerbox.PolicyActivity;
import com.zalmerix.sneakerbox.PrivacyActivity;
import com.zalmerix.sneakerbox.R;

public class MeFragment extends Fragment {
	private View v;
	private RelativeLayout rlAccount;
	private RelativeLayout rlOrder;
	private RelativeLayout rlCoupons;
	private RelativeLayout rlPolicy;
	private RelativeLayout rlPrivacy;
	private RelativeLayout rlAbout;
	private RelativeLayout rlSupport;
	private TextView tvPoints;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against container without attaching, so the fragment manager adds it; every
		// lookup below goes through this view.
		v = inflater.inflate(R.layout.fragment_me, container, false);
		rlAccount = (RelativeLayout) v.findViewById(R.id.fragment_me_rl_account);
		rlOrder = (RelativeLayout) v.findViewById(R.id.fragment_me_rl_order);
		rlCoupons = (RelativeLayout) v.findViewById(R.id.fragment_me_rl_coupons);
		rlPolicy = (RelativeLayout) v.findViewById(R.id.fragment_me_rl_policy);
		rlPrivacy = (RelativeLayout) v.findViewById(R.id.fragment_me_rl_privacy);
		rlAbout = (RelativeLayout) v.findViewById(R.id.fragment_me_rl_about);
		rlSupport = (RelativeLayout) v.findViewById(R.id.fragment_me_rl_support);
		tvPoints = (TextView) v.findViewById(R.id.fragment_me_point);
		// Points are read once, when the view is built. With no user the text keeps its layout
		// value; otherwise it shows the points followed by a space.
		if(ApplicationApp.user != null){
			tvPoints.setText(ApplicationApp.user.getPoints()+" ");
		}
		rlAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent inAccount = null;
				// Checked on each click, so a login made after the view was built takes effect. A
				// logged-in user gets IsLoginActivity, and any other state gets LoginActivity.
				if(ApplicationApp.loginState == LoginState.isLogin){
					inAccount = new Intent(getActivity(), IsLoginActivity.class);
				} else {
					inAccount = new Intent(getActivity(), LoginActivity.class);
				}
				startActivity(inAccount);
			}
		});

		rlOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only a logged-in user reaches OrderListActivity; otherwise the row leads to
				// LoginActivity.
				if(ApplicationApp.loginState == LoginState.isLogin){
					Intent in = new Intent(getActivity(),OrderListActivity.class);
					startActivity(in);
				}else {
					Intent inOrder = new Intent(getActivity(), LoginActivity.class);
					startActivity(inOrder);
				}

			}
		});

		rlCoupons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// CustonDialog is opened through an explicit intent, so it is started as an
				// activity.
				Intent inCoupons = new Intent(getActivity(),
						CustonDialog.class);
				startActivity(inCoupons);
			}
		});

		rlPolicy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent inPolicy = new Intent(getActivity(),
						PolicyActivity.class);
				startActivity(inPolicy);
			}
		});

		rlPrivacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent inPrivacy = new Intent(getActivity(),
						PrivacyActivity.class);
				startActivity(inPrivacy);
			}
		});

		rlAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent inAbout = new Intent(getActivity(),
						AboutActivity.class);
				startActivity(inAbout);
			}
		});
		rlSupport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent inSupport = new Intent(getActivity(),
						FeedbackActivity.class);
				startActivity(inSupport);
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Adds nothing beyond the base call; all setup happens in onCreateView.
		super.onActivityCreated(savedInstanceState);
	}

}
