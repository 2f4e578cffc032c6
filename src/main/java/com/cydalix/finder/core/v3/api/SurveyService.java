package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.dto.TAuthToken;

import java.util.Map;

/**
 * Service used for as a target for surveys to submit their results to
 */
@SuppressWarnings("UnusedDeclaration")
public interface SurveyService {
	/**
	 * Saved the completed survey to the datastore
	 * @param token Authentication token
	 * @param surveyId The unique identifier if the survey
	 * @param downloadId The download id assigned to the asset, if applicable. 0 otherwise.
	 * @param answers A map of question names to answers
	 */
	void storeSurveyResponse(TAuthToken token, String surveyId,
	                                  int downloadId, Map<String, String> answers)

			throws AuthorizationException,
			       GatewayException,
		           OperationException.InvalidParameter,
		           ServiceException;
}
