/*
 * Extends the activity event with the other party of a call or message: the contacted number, the
 * direction, the contact name and number type, the matching contacts, the parent's trust marks and
 * whether it was blocked. The long constructor hands eight of its values to TActivityEvent,
 * activityWindows among them though it sits mid-list, then fills its own fields, turning the
 * incoming flag into a direction string. TSmsActivityEvent reuses this constructor unchanged.
 */
package com.cydalix.finder.core.v3.dto.event;

import com.cydalix.finder.core.v3.dto.TActivityWindowType;
import com.cydalix.finder.core.v3.dto.TContact;
import com.cydalix.finder.core.v3.dto.TDeviceNumber;
import com.cydalix.finder.core.v3.dto.TDuration;
import com.cydalix.finder.core.v3.dto.TTimeUnit;
import com.cydalix.finder.core.v3.dto.TTrustState;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A call or message between the asset and another number. activityDirection is "INCOMING" or
 * "OUTGOING"; contactsAtActivityTime are the contacts that had the number when it happened.
 */
public class TPhoneActivityEvent extends TActivityEvent {

    protected String contactedMdn;

    /**
     * Only the constructor limits this to the two strings; setActivityDirection stores any string
     * as given, so readers cannot assume just two values after a setter call.
     */
    protected String activityDirection;

    protected String contactName;

    protected TContactNumberType contactNumberType;

    protected List<TContact> contactsAtActivityTime;

    /**
     * A set, so each mark appears at most once, though more than one may be present.
     */
    protected Set<TTrustState> trustStates;

    /**
     * A primitive, so false after the no-argument constructor.
     */
    protected boolean blocked;

    public TPhoneActivityEvent() {
    }

    public TPhoneActivityEvent(TEventType type, Date dateRecorded, Long assetId, String assetName,
                               TDeviceNumber deviceNumber, TDuration duration, TTimeUnit originalPrecision,
                               String contactedMdn, Set<TActivityWindowType> activityWindows, boolean incoming,
                               String contactName, TContactNumberType contactNumberType,
                               List<TContact> contactsAtActivityTime, Set<TTrustState> trustStates, boolean blocked) {
        super(type, dateRecorded, assetId, assetName, deviceNumber, duration, originalPrecision, activityWindows);
        this.contactedMdn = contactedMdn;
        // incoming true gives "INCOMING" and false gives "OUTGOING"; the constructor offers no
        // third value.
        this.activityDirection = incoming ? "INCOMING" : "OUTGOING";
        this.contactName = contactName;
        this.contactNumberType = contactNumberType;
        this.contactsAtActivityTime = contactsAtActivityTime;
        this.trustStates = trustStates;
        this.blocked = blocked;
    }

    public String getContactedMdn() {
        return contactedMdn;
    }

    public void setContactedMdn(String contactedMdn) {
        this.contactedMdn = contactedMdn;
    }

    public String getActivityDirection() {
        return activityDirection;
    }

    public void setActivityDirection(String activityDirection) {
        this.activityDirection = activityDirection;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public TContactNumberType getContactNumberType() {
        return contactNumberType;
    }

    public void setContactNumberType(TContactNumberType contactNumberType) {
        this.contactNumberType = contactNumberType;
    }

    public List<TContact> getContactsAtActivityTime() {
        return contactsAtActivityTime;
    }

    public void setContactsAtActivityTime(List<TContact> contactsAtActivityTime) {
        this.contactsAtActivityTime = contactsAtActivityTime;
    }

    public Set<TTrustState> getTrustStates() {
        return trustStates;
    }

    public void setTrustStates(Set<TTrustState> trustStates) {
        this.trustStates = trustStates;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
