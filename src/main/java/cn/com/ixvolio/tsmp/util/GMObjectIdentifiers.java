/*
 * Holds the ASN.1 object identifier for the SM3 hash in the Spongy Castle type.
 */
package cn.com.ixvolio.tsmp.util;

import org.spongycastle.asn1.ASN1ObjectIdentifier;

/**
 * 国密算法标识
 */
public class GMObjectIdentifiers {

	public static final ASN1ObjectIdentifier sm3 = new ASN1ObjectIdentifier("1.2.156.10197.1.401");
}
