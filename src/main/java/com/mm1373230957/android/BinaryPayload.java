package com.mm1373230957.android;

/**
 * Binary payload
 *
 */
abstract class BinaryPayload {
    /**
     * Data backing this payload
     */
    public byte[] data;

    /**
     * Length of this payload
     */
    public int length;
}
