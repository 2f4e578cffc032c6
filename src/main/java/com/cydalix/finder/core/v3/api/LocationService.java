/*
 * Declares phone location, saved places and location schedules for an account's lines, using model
 * types from the unnamed package instead of the v3 dto classes. getPlaces and addPlace take only a
 * token, while location, history and schedules are read per asset id. Updates to a place or a
 * schedule go by the id inside the object passed in, and deletes go by a bare id. A caller must
 * therefore keep the ids that come back from PlaceResult or LocationSchedule.
 */
package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.dto.TAuthToken;

import unnamed.HistoryData;
import unnamed.LocationFix;
import unnamed.LocationSchedule;
import unnamed.Place;
import unnamed.PlaceList;
import unnamed.PlaceResult;
import unnamed.ScheduleResult;

/**
 * Locating a line's phone, the account's saved places, and a line's location history and location
 * schedules. Calls and answers carry the location screens' own models.
 */
public interface LocationService {
    /** Where the line's phone is: its position and the accuracy radius in meters. */
    LocationFix locate(TAuthToken authToken, long assetId)
            throws AuthorizationException, OperationException.NoSuchAsset, OperationException.NoDataFound,
                   GatewayException, ServiceException;

    /**
     * Takes no asset id, so the list is not narrowed to one line.
     */
    PlaceList getPlaces(TAuthToken authToken) throws AuthorizationException, GatewayException, ServiceException;

    /** Saves a new place; its id is given by the server. */
    PlaceResult addPlace(TAuthToken authToken, Place place) throws AuthorizationException, GatewayException, ServiceException;

    /** Renames the place with the place's id. */
    void updatePlace(TAuthToken authToken, Place place)
            throws AuthorizationException, OperationException.NotFound, GatewayException, ServiceException;

    /**
     * Takes a bare place id rather than a Place; NotFound is the only missing-item failure it
     * declares.
     */
    void deletePlace(TAuthToken authToken, long placeId)
            throws AuthorizationException, OperationException.NotFound, GatewayException, ServiceException;

    /** The line's positions, newest first. */
    HistoryData getLocationHistory(TAuthToken authToken, long assetId)
            throws AuthorizationException, OperationException.NoSuchAsset, GatewayException, ServiceException;

    /**
     * updateLocationSchedule and deleteLocationSchedule take no asset id, so the ids they need
     * come from answers such as this one or from createLocationSchedule.
     */
    ScheduleResult getLocationSchedules(TAuthToken authToken, long assetId)
            throws AuthorizationException, OperationException.NoSuchAsset, GatewayException, ServiceException;

    /** Saves a new schedule for the line; the answer carries the id it is saved under. */
    LocationSchedule createLocationSchedule(TAuthToken authToken, long assetId, LocationSchedule schedule)
            throws AuthorizationException, OperationException.NoSuchAsset, GatewayException, ServiceException;

    /** Replaces the saved schedule with the schedule's id. */
    LocationSchedule updateLocationSchedule(TAuthToken authToken, LocationSchedule schedule)
            throws AuthorizationException, OperationException.NotFound, GatewayException, ServiceException;

    void deleteLocationSchedule(TAuthToken authToken, long scheduleId)
            throws AuthorizationException, OperationException.NotFound, GatewayException, ServiceException;
}
