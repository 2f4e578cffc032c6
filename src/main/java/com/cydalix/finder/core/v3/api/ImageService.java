/*
 * Declares reading an asset's picture and replacing it in two steps. uploadCustomImageToTemp sends
 * raw bytes for an asset. promoteTempImageData takes no bytes, so the only data it can act on is
 * what an earlier upload sent for the same asset. It declares NoDataFound for the case where
 * nothing is there.
 */
package com.cydalix.finder.core.v3.api;

import com.cydalix.finder.core.v3.api.exception.AuthorizationException;
import com.cydalix.finder.core.v3.api.exception.GatewayException;
import com.cydalix.finder.core.v3.api.exception.OperationException;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.dto.TAuthToken;
import com.cydalix.finder.core.v3.dto.account.TAssetImageInfo;

/**
 * The pictures of the assets.
 */
public interface ImageService {
    /**
     * Returns raw bytes with no declared format; the preferred sizes are plain ints passed as
     * given.
     */
    byte[] getAssetImageData(TAuthToken authToken, long assetId, int preferredWidth, int preferredHeight)
            throws AuthorizationException, GatewayException, OperationException.NotFound, OperationException.NoDataFound,
                   OperationException.NoSuchAsset, ServiceException;

    TAssetImageInfo getAssetImageInfo(TAuthToken authToken, long assetId)
            throws AuthorizationException, GatewayException, OperationException.NotFound, OperationException.NoDataFound,
                   OperationException.NoSuchAsset, ServiceException;

    void uploadCustomImageToTemp(TAuthToken authToken, long assetId, byte[] imageData)
            throws AuthorizationException, GatewayException, OperationException.NoSuchAsset,
                   OperationException.UnsupportedImageFormat, ServiceException;

    void promoteTempImageData(TAuthToken authToken, long assetId)
            throws AuthorizationException, GatewayException, OperationException.NoSuchAsset, OperationException.NoDataFound,
                   ServiceException;
}
