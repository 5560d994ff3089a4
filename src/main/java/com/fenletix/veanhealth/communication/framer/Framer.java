/*
 * Parser contract used by EcgFramer: scan a frame, then decode its payload.
 */
package com.fenletix.veanhealth.communication.framer;

public interface Framer {

    int receiveParse(int fromPos, int length);
    int payloadParse(int length);
}
