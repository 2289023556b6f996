package jp.co.fenrovex.android.print.ij.agreement;

import jp.co.fenrovex.android.print.ij.clss.CLSS_Define;

/**
 * PLI Agreement mode management data
 */
public class PliAgreement {

    private final String agreement;

    /**
     * Constructor
     *
     * @param selfPliAgreement_
     */
    public PliAgreement(String selfPliAgreement_) {
        agreement = selfPliAgreement_;
    }

    /**
     * Return number of CLSS
     *
     * @return current selfPLIagreement Number of CLSS
     */
    public int getAgreementCode() {
        // CLSS_IVEC_ITEM_NONE unless a single known agreement value is set
        int number = CLSS_Define.CLSS_IVEC_ITEM_NONE;
        if(agreement == null)
            return number;
        // Trailing empty parts are dropped by split, so "agree," still counts as one value and
        // gives CLSS_IVEC_PLIAGR_AGREE. "agree,disagree" gives two values and keeps
        // CLSS_IVEC_ITEM_NONE.
        String agreements[] = agreement.split(",");
        if(agreements.length == 1) {
            if("unknown".equals(agreements[0])) {
                number = CLSS_Define.CLSS_IVEC_PLIAGR_UNKNOWN;
            } else if("agree".equals(agreements[0])) {
                number = CLSS_Define.CLSS_IVEC_PLIAGR_AGREE;
            } else if("disagree".equals(agreements[0])) {
                number = CLSS_Define.CLSS_IVEC_PLIAGR_DISAGREE;
            }
        }
        return number;
    }

    @Override
    public String toString() {
        String rtn = "";
        rtn += "current selfPLIagreement=" + ((agreement == null) ? "null" : agreement) + ", ";
        rtn += "CLSS number=" + getAgreementCode();
        return rtn;
    }
}
