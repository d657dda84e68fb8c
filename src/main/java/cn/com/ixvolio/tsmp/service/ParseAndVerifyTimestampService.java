/*
 * Decodes an RFC 3161 timestamp response, given either as Base64 text or as an uploaded file, and
 * returns its main fields in a map, optionally with verification results. parseAndVerifyTimestamp
 * turns the input into both binary and Base64 forms and parses the binary with the Spongy Castle
 * TSP classes into a TimestampResponseEntity. It then runs each requested condition. An issuer
 * condition sends the Base64 text to the timestamp service configured in SystemSettingService; any
 * other condition compares the token's hex imprint with a hash the client supplied. The map
 * carries ret 0 or -1, an error message on failure, and a '1' or '0' character for each check run.
 */
package cn.com.ixvolio.tsmp.service;

import cn.com.ixvolio.jcee.common.base.util.DateTimeConverter;
import cn.com.ixvolio.jcee.utils.StringConverter;
import cn.com.ixvolio.tsmp.form.open.ParseTimestampForm;
import cn.com.ixvolio.tsmp.vo.TsaVO;
import cn.com.ixvolio.tsmp.vo.open.TimestampResponseEntity;

import com.syan.netonej.http.client.TSAClient;
import com.syan.netonej.http.entity.NetoneTSA;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.spongycastle.asn1.DERIA5String;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.cms.SignerId;
import org.spongycastle.tsp.TSPException;
import org.spongycastle.tsp.TimeStampResponse;
import org.spongycastle.tsp.TimeStampToken;
import org.spongycastle.tsp.TimeStampTokenInfo;
import org.spongycastle.util.encoders.DecoderException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Description:时间戳解析(开放接口)
 *
 */
@Service
public class ParseAndVerifyTimestampService extends BaseService {

    /**
     * Status code the TSA client must report for an issuer check to pass; any other code, even
     * another 2xx, counts as a mismatch.
     */
    private final int SUCCESS = 200;

    private Logger logger = Logger.getLogger(ParseAndVerifyTimestampService.class);

    @Autowired
    private SystemSettingService settingService;

    /**
     * 
     * Description:时间戳解析(可包含比对)
     * 
     * @param ptsf
     * @return Map
     */
    public Map<String, Object> parseAndVerifyTimestamp(ParseTimestampForm ptsf) {

        // Only action "cp" is read as pasted Base64 text; any other value, including null, takes
        // the uploaded-file path.
        Map<String, Object> resultMap = new HashMap<>();
        String action = ptsf.getAction();
        String tsr = "";
        byte[] tsrBinary = null;
        if ("cp".equals(action)) {
            tsr = ptsf.getTimestampContent();
            try {
                // Bad Base64 returns at once with ret -1, so none of the requested checks run; a
                // failure later, during parsing, still falls through to them.
                tsrBinary = org.spongycastle.util.encoders.Base64.decode(tsr);
            } catch (DecoderException e) {
                resultMap.put("ret", -1);
                resultMap.put("error", "解析时间戳失败，错误信息：" + e.getMessage());
                return resultMap;
            }
        }
        else {
            // Re-encoded so that both paths hold the same bytes in binary and in Base64 form; the
            // parser uses the bytes and the issuer check sends the text.
            tsrBinary = ptsf.getTimestampFile().getBytes();
            tsr = org.spongycastle.util.encoders.Base64.toBase64String(tsrBinary);
        }
        // Logs the whole Base64 response at debug level.
        logger.debug("[Timestamp Parse]-tsr=" + tsr);
        String[] vcondition = ptsf.getVcondition();
        TimestampResponseEntity trEntity = new TimestampResponseEntity();
        // Stays null if parsing fails, so a later source comparison against a non-null target hash
        // yields '0'.
        String hexImprint = null;
        try {
            // decode response and get tst info and token info

            TimeStampResponse timeStampResponse = new TimeStampResponse(tsrBinary);
            // The status and failure info are read but not used. A response without a token leaves
            // token null, so the next call throws, and the catch reports that as ret -1.
            timeStampResponse.getStatus();
            timeStampResponse.getFailInfo();
            TimeStampToken token = timeStampResponse.getTimeStampToken();
            TimeStampTokenInfo tokenInfo = token.getTimeStampInfo();
            SignerId signerId = token.getSID();
            // Serials are rendered in base 16 without leading zeros. The token serial is
            // upper-cased below, so 3054 becomes "bee" and then "BEE", while this signer serial
            // stays lower case.
            String tsaSerialNumber = signerId.getSerialNumber().toString(16);
            GeneralName tsaName = tokenInfo.getTsa();
            Date genTime = tokenInfo.getGenTime();
            String serialNumber = tokenInfo.getSerialNumber().toString(16);
            byte[] imprint = tokenInfo.getMessageImprintDigest();
            hexImprint = StringConverter.toHexadecimal(imprint);
            // Algorithm
            String algorithm = tokenInfo.getMessageImprintAlgOID().getId();

            // set data
            trEntity.setGenTime(DateTimeConverter.formatDate(genTime, "yyyy-MM-dd HH:mm:ss"));
            trEntity.setSerial(serialNumber.toUpperCase());
            trEntity.setHexImprint(hexImprint);

            String issuer = null;
            // A missing TSA name maps to -1 and so reaches the default branch, giving a null
            // issuer. Names of the three IA5String kinds are read as plain text, and a directory
            // name becomes an X.500 distinguished-name string.
            switch (tsaName == null ? -1 : tsaName.getTagNo()) {
                case GeneralName.rfc822Name:
                case GeneralName.dNSName:
                case GeneralName.uniformResourceIdentifier:
                    issuer = DERIA5String.getInstance(tsaName.getName()).getString();
                    break;
                case GeneralName.directoryName:
                    issuer = X500Name.getInstance(tsaName.getName()).toString();
                    break;
                default:
                    issuer = tsaName == null ? null : tsaName.toString();
            }
            trEntity.setIssuer(issuer);
            trEntity.setIssuerSerial(tsaSerialNumber);

            // set response parames
            resultMap.put("tsr", trEntity);
            resultMap.put("ret", 0);
        }
        catch (Exception e) {
            resultMap.put("ret", -1);
            resultMap.put("error", "解析时间戳失败，错误信息：" + e.getMessage());
        }

        // if need
        if (vcondition != null) {
            // Conditions run in array order. "issuer" triggers the remote check, and every other
            // value, whatever its text, triggers the hash comparison; repeating a condition just
            // overwrites the same key.
            for (String condition : vcondition) {
                if ("issuer".equals(condition)) {
                    resultMap.put("issuerMatch", verifyTSRIssuer(tsr) ? '1' : '0');
                }
                else {
                    String targetFileHash = ptsf.getTargetFileHash();
                    logger.debug("targetFileHash = " + targetFileHash);
                    logger.debug("hexImprint = " + hexImprint);
                    resultMap.put("sourceMatch", verifyTSRMatching(targetFileHash, hexImprint) ? '1' : '0');
                }

            }
        }
        return resultMap;
    }

    /**
     * 
     * Description:根据tsr验证颁发机构
     * 
     * @param tsr
     * @return boolean
     */
    private boolean verifyTSRIssuer(String tsr) {

        // The settings lookup and the URL split sit outside the try, so a failure there reaches
        // the caller instead of returning false. getUrlAndPort is used here as giving the host
        // part at index 0 and the port at index 1.
        TsaVO tsa = settingService.queryTimestampService();
        String fullUrl = tsa.getUrl();
        String[] tsaService = getUrlAndPort(fullUrl);
        String url = tsaService[0];
        String port = tsaService[1];
        // Any exception from the client is logged and treated as a failed issuer check.
        try {
            TSAClient client = new TSAClient(url, port);
            NetoneTSA netoneTSA = client.verifyTimestamp(tsr);
            if (SUCCESS != netoneTSA.getStatusCode()) {
                return false;
            }
            return true;
        }
        catch (Exception e) {
            logger.error(e);
            return false;
        }
    }

    /**
     * 
     * Description:比对时间戳hash=文件hash
     * 
     * @param targetFileHash
     * @param hexImprint
     * @return boolean
     */
    private boolean verifyTSRMatching(String targetFileHash, String hexImprint) {

        // Exact, case-sensitive string comparison, so the caller's hash must use the same digest
        // and the same hex letter case as the token imprint.
        return targetFileHash.equals(hexImprint);

    }

    // test
    public static void main(String[] args) throws IOException, TSPException {

        // Manual check: writes a sample response, decoded from Base64, to a local file, then runs
        // the same parsing steps as the service and prints markers instead of returning values.
        String content =
                "MIIG0jADAgEAMIIGyQYJKoZIhvcNAQcCoIIGujCCBrYCAQMxCzAJBgUrDgMCGgUAMIIBAgYLKoZIhvcNAQkQAQSggfIEge8wgewCAQEGBCoDBAEwMTANBglghkgBZQMEAgEFAAQgTChg/LBlvhmUIJN5O1K/Bd8wPChxd+yjOO1nU2ePTsECCQDbOD51DEcc3xgPMjAxNzA1MTkwMzAxNTBaAgkA3nKX/tcwUS+ggYakgYMwgYAxCzAJBgNVBAYTAkNOMRcwFQYDVQQqEw4xOTIuMTY4LjEwLjE3NzEiMCAGBFUELRETGDhDQzIwMThBREYyMkJFNzZENjM3MEYzRjENMAsGA1UEChMEU3lhbjEMMAoGA1UECxMDZGV2MRcwFQYDVQQDEw4xOTIuMTY4LjEwLjE3N6CCA9gwggPUMIIDPaADAgECAg0AgPXWYvJ6f+MIQtl6MA0GCSqGSIb3DQEBBQUAMHkxCzAJBgNVBAYTAkNOMRAwDgYDVQQHEwdKaWFuZ1N1MRIwEAYDVQQKEwlTWUFOIFRlY2gxEDAOBgNVBAsTB1N1cHBvcnQxDzANBgNVBAMTBlRFU1RDQTEhMB8GA1UELRMYMTI5MTk1ODIyNVU0RDAxQjdEMTQ3OUZDMB4XDTEzMTIzMDE2MDAwMFoXDTE2MTAxOTE2MDAwMFowgYAxCzAJBgNVBAYTAkNOMRcwFQYDVQQqEw4xOTIuMTY4LjEwLjE3NzEiMCAGBFUELRETGDhDQzIwMThBREYyMkJFNzZENjM3MEYzRjENMAsGA1UEChMEU3lhbjEMMAoGA1UECxMDZGV2MRcwFQYDVQQDEw4xOTIuMTY4LjEwLjE3NzCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEA8zvHFpIlyGfPMmRS2gnXbg1u/wkHhiQfq1ji2m+ftZ0JqP1Ysg9ClWCgfReSuvNlHNISZA/OEjuGb8+I1yT96uMjOQrsYy4L0UqIg6WF7+PBIENBcLnJxHPfmrItsJ268AXyWEa4mLm1qmuAoEsMFZdYY6T8fEH0oMbsx/mlDV0CAwEAAaOCAVYwggFSMAkGA1UdEwQCMAAwIQYJYIZIAYb4QgENBBQWEk5FVE9ORSBjZXJ0aWZpY2F0ZTAdBgNVHQ4EFgQUqdZUT5vEuBhCZjzp7FFKC7tAcDMwgasGA1UdIwSBozCBoIAUPimQCdnOOzanjSH8mkStJZ62TXWhfaR7MHkxCzAJBgNVBAYTAkNOMRAwDgYDVQQHEwdKaWFuZ1N1MRIwEAYDVQQKEwlTWUFOIFRlY2gxEDAOBgNVBAsTB1N1cHBvcnQxDzANBgNVBAMTBlRFU1RDQTEhMB8GA1UELRMYMTI5MTk1ODIyNVU0RDAxQjdEMTQ3OUZDggkAteCoPdNpfzMwCwYDVR0PBAQDAgTwMEgGA1UdJQRBMD8GCCsGAQUFBwMBBggrBgEFBQcDAgYIKwYBBQUHAwQGCCsGAQUFBwMIBgorBgEEAYI3CgMDBglghkgBhvhCBAEwDQYJKoZIhvcNAQEFBQADgYEAgCHSPENJeOfACtblViye14+yOCjy/wvpuD9IYr7Zy8v4Sp90AZjaFG9PDP5HA192uh4p02ip/XF3MJy3S0JKCsbtXZ71N+7qWhn0rEXdiuxQaDlQKkuMK+T0GnFSmf8k2rcL9Z+uu6jYkrQIHX+2ZC9MPIX59uh2bMb3JXHFIYkxggHAMIIBvAIBATCBijB5MQswCQYDVQQGEwJDTjEQMA4GA1UEBxMHSmlhbmdTdTESMBAGA1UEChMJU1lBTiBUZWNoMRAwDgYDVQQLEwdTdXBwb3J0MQ8wDQYDVQQDEwZURVNUQ0ExITAfBgNVBC0TGDEyOTE5NTgyMjVVNEQwMUI3RDE0NzlGQwINAID11mLyen/jCELZejAJBgUrDgMCGgUAoIGMMBoGCSqGSIb3DQEJAzENBgsqhkiG9w0BCRABBDAcBgkqhkiG9w0BCQUxDxcNMTcwNTE5MDMwMTUwWjAjBgkqhkiG9w0BCQQxFgQUhOSazEWJDeF39g5sM6wASoAqJJgwKwYLKoZIhvcNAQkQAgwxHDAaMBgwFgQUowqWg8+mypz6NvtNHJpHplUz/NgwDQYJKoZIhvcNAQEBBQAEgYAE3ZUjLYUYgcfss+bhFrN0lae27th3ZeT6sdO22rw+ygq8IRLicNn9bbGmTp2veXrpURv3SmaF0XoeumJK8mOe1O/9vCM00S/Ni9wlO9KjVP4ulnD3+lszpZY8ACfooePtLkTHEvc28HcTEf8pm5BSbMML+HeDHVS5btxANKtBfQ==";
        FileOutputStream outputStream = new FileOutputStream("/Users/sampleuser/Downloads/test.tsr");
        outputStream.write(org.spongycastle.util.encoders.Base64.decode(content));
        outputStream.flush();
        outputStream.close();

        // decode response and get tst info and token info
        TimeStampResponse tsr = new TimeStampResponse(org.spongycastle.util.encoders.Base64.decode(content));
        tsr.getStatus();
        tsr.getFailInfo();
        TimeStampToken token = tsr.getTimeStampToken();
        TimeStampTokenInfo tokenInfo = token.getTimeStampInfo();
        SignerId signerId = token.getSID();
        String tsaSerialNumber = signerId.getSerialNumber().toString(16);
        GeneralName tsaName = tokenInfo.getTsa();
        // Unlike the service, this reads the directory name by casting the name object directly.
        if (GeneralName.directoryName == tsaName.getTagNo()) {
            X500Name x500Name = (X500Name) tsaName.getName();
            System.out.println(1);
        }
        Date genTime = tokenInfo.getGenTime();
        String serialNumber = tokenInfo.getSerialNumber().toString(16);
        byte[] temp = tokenInfo.getMessageImprintDigest();
        String tempS = StringConverter.toHexadecimal(temp);
        // Algorithm
        String algorithm = tokenInfo.getMessageImprintAlgOID().getId();

        System.out.println(1);

    }
}
