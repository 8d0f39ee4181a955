// Stand-in for GCM's GCMBaseIntentService (the GCM library and push service can't be had here): an
// intent carrying a registration id (from GCMRegistrar.register) reaches onRegistered; any other
// intent delivered to the service is a push message and reaches onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public abstract class GCMBaseIntentService extends IntentService {
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + TextUtils.join(",", senderIds));
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		if (regId != null)
			onRegistered(this, regId);
		else
			onMessage(this, intent);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onDeletedMessages(Context context, int total);

	protected abstract void onError(Context context, String errorId);

	// true: try again
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
