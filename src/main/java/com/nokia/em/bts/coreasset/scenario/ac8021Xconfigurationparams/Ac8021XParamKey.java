/*
 * getNodeName returns the constant's own name, so each element name in the XML equals the enum
 * name exactly; renaming a constant changes the element it maps to.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

/**
 * The 802.1X port network access parameters; each is one element of the parameter XML.
 */
public enum Ac8021XParamKey {
    PORT_NETWORK_ACCESS_CLIENT_ENABLED,
    PORT_NETWORK_ACCESS_SECURITY_CLIENT_STATUS,
    PORT_NETWORK_ACCESS_SECURITY_DESTINATION_GROUP,
    PORT_NETWORK_ACCESS_CLIENT_EAP_GUARD_TIMER;

    public static int flag;

    public String getNodeName() {
        return name();
    }
}
