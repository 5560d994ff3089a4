/*
 * Parser contract used by BTReadFramer and EcgReadFramer, with the same two methods.
 */
package com.fenletix.veanhealth.communication.framer;

public interface ReadFramer {

    int receiveParse(int fromPos, int length);
    int payloadParse(int length);
}
