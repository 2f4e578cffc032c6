/*
 * Concrete singleton type for the add-family-members router; all of its behaviour comes from its
 * base.
 */
package com.fenlazo.finder.cni.routing.routers;

public class AddFamilyMemberRouter extends AddFamilyMemberRouterBase {
}
