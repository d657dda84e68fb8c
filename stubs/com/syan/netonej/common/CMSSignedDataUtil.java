/* Stand-in for the NetONE TSA/SVS client SDK (com.syan.netonej), which no registry serves: lists the certificates of a CMS SignedData. */
package com.syan.netonej.common;

import java.util.ArrayList;
import java.util.List;

import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cms.CMSException;
import org.spongycastle.cms.CMSSignedData;

public class CMSSignedDataUtil {

	private final CMSSignedData signedData;

	public CMSSignedDataUtil(byte[] cmsSignedData) throws CMSException {
		this.signedData = new CMSSignedData(cmsSignedData);
	}

	public List<X509CertificateHolder> getCertificates() {
		return new ArrayList<X509CertificateHolder>(signedData.getCertificates().getMatches(null));
	}
}
