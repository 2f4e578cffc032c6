/*
 * Performs a version check. The request task reads this app's package name and version name, sends
 * them with a fixed build type and subtype to VersionArbiterApi, and hands the reply to the
 * callback passed to the constructor.
 */
package com.fenlazo.finder.cni.api;

import android.content.Context;

import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.android.MiscUtil;
import com.fenlazo.util.android.api.ApiTask;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;
import com.fenlazo.versionarbiter.api.VersionArbiterApi;
import com.fenlazo.versionarbiter.model.VersionCheckRequest;
import com.fenlazo.versionarbiter.model.VersionCheckResponse;

/** Version check requests against the version arbiter. */
public class VersionCheckManager {

	/**
	 * Class encapsulating the CNI REST API request for the VC.
	 */
	public class VCApiRequest extends ApiTask<Object, Integer, VersionCheckResponse> {

		public VCApiRequest(Callback<ApiTaskResponse<VersionCheckResponse>> callback) {
			super(callback);
		}

		@Override
		protected final ApiTaskResponse<VersionCheckResponse> performRequest() {
			Context context = FenlaZoApplication.getContext();
			String pkg = context.getPackageName();
			String appVersion = MiscUtil.getVersionName(context);
			// Lowercasing yields the subtype "attprod", which is sent as build_subtype.
			String model = "attProd".toLowerCase();
			
			VersionCheckRequest request = new VersionCheckRequest();
			request.pkg = pkg;
			request.version = appVersion;
			request.build_type = "unsigned";
			request.build_subtype = model;

			VersionArbiterApi api = new VersionArbiterApi();
			VersionCheckResponse response = api.checkVersion(request);

			// The code is always RESULT_OK here. The outcome of checkVersion is passed through as
			// data without being examined, and nothing in this method catches exceptions it
			// throws.
			return new ApiTaskResponse<VersionCheckResponse>(ResultCode.RESULT_OK, response);
		}

		/**
		 * Marking this final with a plain super call keeps subclasses from changing the start
		 * hook.
		 */
		@Override
		protected final void onStart() {
            super.onStart();
        }

		@Override
		protected final void onResponse(ApiTaskResponse<VersionCheckResponse> response) {
			super.onResponse(response);
        }
	}

}
