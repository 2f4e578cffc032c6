package com.cydalix.finder.core.v3.dto.account;

/**
 * Used both in TAssetFeatureStatus's list and in the per-provider sets of
 * TCapabilityProviderStatus. A provider's set holds each reason at most once. The combined lists
 * from getCapabilityUnavailableReasons can repeat a reason across providers. The device and
 * account groups below exist only in comments; no code checks which group a reason is in, and
 * constants are serialized by name. A reason shows up in a feature's reasons only when some
 * provider reports it, so adding a constant needs no change here.
 */
public enum TUnavailableReason {

    // #### Reasons pertaining to the devices
    // The user on this device has not been made aware of and asked for
    // permission for this feature. Only applies to device clients that have
    // UIs. For FMON, it makes sense that this doesn't apply.
    DEVICE_HOLDER_PERM_NOT_REQUESTED,
    // The user on this device or the client itself has not responded to a
    // notification or an on-device authorization request for permission for
    // this feature. Only applies to device clients that have UIs. For FMON, it
    // makes sense that this doesn't apply.
    DEVICE_HOLDER_PERM_PENDING,
    // The user on this device or the client itself has denied the request for
    // permission for this feature. Only applies to device clients that have
    // UIs. For FMON, it makes sense that this doesn't apply.
    DEVICE_HOLDER_PERM_DENIED,
    // The user on this device of the client itself has stopped the client.
    // Applies to device clients that don't have UIs as well.
    DEVICE_HOLDER_STOPPED,
    // The user on this device or the client itself has paused the client.
    // Doesn't apply to devices with no UIs.
    DEVICE_HOLDER_PAUSED,
    // The client software for the device hasn't yet been installed or configured.
    DEVICE_CLIENT_NOT_INSTALLED,
    // The client software needs to be updated before this feature can be used.
    DEVICE_CLIENT_NEEDS_UPDATE,
    // The OS that the device currently runs doesn't support this feature.
    DEVICE_OS_NOT_SUPPORTED,
    // The version of the OS that the device runs doesn't support this feature.
    DEVICE_OS_VERSION_NOT_SUPPORTED,
    // For whatever reason the OS of the device isn't known or has not been
    // reported yet.
    DEVICE_OS_UNKNOWN,

    // #### Reasons pertaining to the account
    // The server could not prove ownership for the AccountHolder initiating this
    // task.
    ACCOUNT_HOLDER_PERM_NOT_REQUESTED,
    // The server has not yet received or processed a prompt response granting
    // the ability to provide the feature. The prompts can exist so long as the
    // asset has not transitioned to USING or USING_NO_PERMISSION. Moreover a
    // patient prompt will go out if the account holder requests the prompt to be
    // relayed to the parent at some point in the asset's lifecycle and the timer
    // has expired.
    ACCOUNT_HOLDER_PERM_PENDING,
    // The prompt has been denied. If the account supports parent notifications
    // they will receive one, otherwise the reason is held for later display only
    // after the feature has transitioned again to USING or USING_NO_PERMISSION.
    ACCOUNT_HOLDER_PERM_DENIED,
    // The account holder (TBP) has explicitly stopped the feature. Applies also
    // to the situation where the carrier account is suspended.
    ACCOUNT_HOLDER_STOPPED,
    // These reasons are for the parenting flow and apply only if the parental
    // products are on. A lack of permission by the parent.
    PARENT_ACCOUNT_FEATURE_NOT_ACTIVE,
    // The carrier has suspended parent's account.
    PARENT_SUSPENDED_WITH_CARRIER,
    // The carrier has suspended child's account. 
    CHILD_SUSPENDED_WITH_CARRIER,
    // There are some carrier partner account types for which
    // certain features are not allowed.
    NOT_ALLOWED_FOR_CARRIER_ACCOUNT_TYPE,
    
    //  Reason used to disable unsupported capabilities by device network
    NOT_ALLOWED_FOR_DEVICE_NETWORK,
    
    // Should only be used with 'modern capabilities'.
    // The given capability is not supported by the product
    NOT_SUPPORTED_BY_PRODUCT,
    
    /**
     * A different type from TStatus.NOT_REQUESTED despite the same name. The two cannot be
     * compared or swapped for each other.
     */
    NOT_REQUESTED,
    
    CANNOT_BILL,
    
    // If a product has a max number of children they can add, and they have added enough children
    // to have reached that limit. There is no reason to be able to connect to their account at that point.
    MAX_CHILD_LIMIT_REACHED;
}
