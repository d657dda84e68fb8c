/* Stand-in for the NetONE TSA/SVS client SDK (com.syan.netonej), which no registry serves: its SM3 digest, here spongycastle's. */
package com.syan.netonej.common.sm3;

public class SM3Digest extends org.spongycastle.crypto.digests.SM3Digest {
}
