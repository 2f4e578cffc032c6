package com.cydalix.finder.api.v3.json.proxy;

import com.cydalix.finder.api.json.FinderApiRequest;
import com.cydalix.finder.api.json.HashedDataStatus;
import com.cydalix.finder.core.v3.api.exception.ServiceException;

import java.util.List;

/**
 * Asks the server, for several calls at once, whether their data changed since the stored hashes,
 * and stores the fresh answers of those that did.
 */
public interface PreloadService {

    /**
     * @return one status per request, in request order
     */
    HashedDataStatus[] preloadApiResults(List<FinderApiRequest> requests) throws ServiceException;
}
