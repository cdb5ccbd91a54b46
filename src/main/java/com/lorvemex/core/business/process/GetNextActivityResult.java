package com.lorvemex.core.business.process;

import com.lorvemex.core.jaxb.JAXBFriendlyObjectAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Result of a request to get the next activity to execute from an {@link IBusinessProcessInstance}.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetNextActivityResult", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "getNextActivityResult", namespace = "http://www.lorvemex.com/core")
public class GetNextActivityResult {

    /**
     * Describes how the next activity was found. NO_MATCH is the default, so a freshly built
     * result reports no match until it is filled in.
     */
    public enum NextActivityMatchType {
        /**
         * The next activity was located normally following receipt of an outcome.
         */
        NORMAL,
        /**
         * The next activity was a default activity specified at the process instance level.
         */
        PROCESS_DEFAULT,
        /**
         * The next activity was a "catch all" activity specified at the process instance level.
         */
        PROCESS_CATCH_ALL,
        /**
         * The next activity was a "catch all" activity specified at the activity instance level.
         */
        ACTIVITY_CATCH_ALL,
        /**
         * No next activity could be found.
         */
        NO_MATCH
    }

    // The next activity
    @XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class)
    private IActivity nextActivity = null;
    // The match type
    private NextActivityMatchType matchType = NextActivityMatchType.NO_MATCH;

    /**
     * Default constructor.
     */
    public GetNextActivityResult() {
    }

    /**
     * Convenience constructor.
     *
     * @param nextActivity The next activity.
     */
    public GetNextActivityResult(IActivity nextActivity) {
        // A single-argument construction is always treated as a NORMAL match, even if nextActivity
        // is null.
        this.nextActivity = nextActivity;
        matchType = NextActivityMatchType.NORMAL;
    }

    /**
     * Convenience constructor.
     *
     * @param nextActivity The next activity.
     * @param matchType    The match type.
     */
    public GetNextActivityResult(IActivity nextActivity, NextActivityMatchType matchType) {
        // No check ties the two values together, so NO_MATCH may be paired with a non-null
        // activity and the reverse.
        this.nextActivity = nextActivity;
        this.matchType = matchType;
    }

    /**
     * Gets the value of the nextActivity property.
     *
     */
    public IActivity getNextActivity() {
        return nextActivity;
    }

    /**
     * Sets the value of the nextActivity property.
     *
     */
    public void setNextActivity(IActivity value) {
        this.nextActivity = value;
    }

    /**
     * Gets the value of the matchType property.
     *
     */
    public NextActivityMatchType getMatchType() {
        return matchType;
    }

    /**
     * Sets the value of the matchType property.
     *
     */
    public void setMatchType(NextActivityMatchType value) {
        this.matchType = value;
    }
}
