package com.fenlazo.finder.cni.routing.nodes;

import com.fenlazo.finder.cni.routing.Router;

/**
 * Base of the nodes that open a web page; WebViewNode holds the shared URL building.
 */
public abstract class WebViewNodeBase extends Router {
}
