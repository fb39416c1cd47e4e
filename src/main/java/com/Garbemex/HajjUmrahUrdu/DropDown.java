/*
 * Wraps an inflated container view that holds four tappable items (rate, more apps, Facebook like,
 * invite) and forwards each tap to one OndropDownButtonListener callback. The constructor looks up
 * the items by id, hooks their clicks, then hides the container. showMenu, hideMenu and
 * showHideMenu switch the container between VISIBLE and GONE with a vertical scale animation. The
 * openClose string is changed only as a side effect of building those animations.
 */
package com.Garbemex.HajjUmrahUrdu;

import android.content.Context;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

public class DropDown implements View.OnClickListener {

	public Context context;
	public View myViewContain;
	public View rateus;
	public View moreapp;
	public View facebooklike;
	public View invitefriends;

	public TextView invite_friends_textview;
	public TextView rate_us_textview;
	public TextView moreapps_textview;
	public TextView facebook_textview;

	/**
	 * Holds "open" or "close". It follows the last animation built here, so visibility changes
	 * made directly on the view leave it stale.
	 */
	public String openClose = "close";
	private OndropDownButtonListener buttonlistener;

	/**
	 * The lookups must come before hideMenu. If the container is already hidden, nothing animates
	 * and openClose stays "close".
	 */
	public DropDown(Context mContexts, View myViewContains) {
		myViewContain = myViewContains;
		setbuttons();
		hideMenu();
	}

	public void setOnbuttonListener(OndropDownButtonListener lst) {
		buttonlistener = lst;
	}

	public interface OndropDownButtonListener {
		public void onRatusClick();

		public void onFblikeClick();

		public void onMoreAppClick();

		public void onInviteFriendsClick();
	}

	public void setOpenClose(String openclose) {
		openClose = openclose;
	}

	public String getOpenClose() {
		return openClose;
	}

	private void setbuttons() {

		rateus = myViewContain.findViewById(R.id.rateus);
		moreapp = myViewContain.findViewById(R.id.moreapp);
		facebooklike = myViewContain.findViewById(R.id.facebooklike);
		invitefriends = myViewContain.findViewById(R.id.invitefriends);

		invite_friends_textview = myViewContain
				.findViewById(R.id.invite_friends_textview);
		moreapps_textview = myViewContain
				.findViewById(R.id.moreapps_textview);
		rate_us_textview = myViewContain
				.findViewById(R.id.rate_us_textview);
		facebook_textview = myViewContain
				.findViewById(R.id.facebook_textview);

		rateus.setOnClickListener(this);
		facebooklike.setOnClickListener(this);
		moreapp.setOnClickListener(this);
		invitefriends.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps made before a listener is set are dropped. The tapped view is matched by identity
		// against the views found in setbuttons.
		if (buttonlistener != null) {
			if (v == rateus) {
				buttonlistener.onRatusClick();
			} else if (v == facebooklike) {
				buttonlistener.onFblikeClick();
			} else if (v == moreapp) {
				buttonlistener.onMoreAppClick();
			} else if (v == invitefriends) {
				buttonlistener.onInviteFriendsClick();
			}
		}
	}

	/**
	 * The branch is chosen from the view's real visibility, not from openClose, so repeated calls
	 * alternate correctly even if openClose is stale.
	 */
	public void showHideMenu() {
		if (myViewContain.getVisibility() == View.VISIBLE) {
			myViewContain.setVisibility(View.GONE);
			myViewContain.setAnimation(MenuUpAnim());
		} else {
			myViewContain.setVisibility(View.VISIBLE);
			myViewContain.setAnimation(MenuDownAnim());
		}
	}

	/**
	 * This acts only when the container is hidden. It makes it visible with the expand animation,
	 * which sets openClose to "open".
	 */
	public void showMenu() {
		if (myViewContain.getVisibility() != View.VISIBLE) {
			myViewContain.setVisibility(View.VISIBLE);
			myViewContain.setAnimation(MenuDownAnim());
		}
	}

	/**
	 * This does nothing when the container is already GONE or INVISIBLE.
	 */
	public void hideMenu() {
		if (myViewContain.getVisibility() == View.VISIBLE) {
			myViewContain.setVisibility(View.GONE);
			myViewContain.setAnimation(MenuUpAnim());
		}
	}

	/**
	 * Arguments are fromX, toX, fromY, toY. Width stays at 1 while height grows from 0 to 1 over
	 * 500 ms around the default pivot (0,0), so the menu unrolls downward from its top edge.
	 */
	public ScaleAnimation MenuDownAnim() {
		setOpenClose("open");
		ScaleAnimation anim = new ScaleAnimation(1f, 1f, 0.0f, 1f);
		anim.setDuration(500);
		return anim;
	}

	/**
	 * This mirrors MenuDownAnim: height shrinks from 1 to 0 toward the top edge.
	 */
	public ScaleAnimation MenuUpAnim() {
		setOpenClose("close");
		ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 0.0f);
		anim.setDuration(500);
		return anim;
	}
}
