package jp.co.fenrovex.android.print.ij.agreement;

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
        // 65535 unless a single known agreement value is set
        int number = 65535;
        if(agreement == null)
            return number;
        // Trailing empty parts are dropped by split, so "agree," still counts as one value and
        // gives 3. "agree,disagree" gives two values and keeps 65535.
        String agreements[] = agreement.split(",");
        if(agreements.length == 1) {
            if("unknown".equals(agreements[0])) {
                number = 1;
            } else if("agree".equals(agreements[0])) {
                number = 3;
            } else if("disagree".equals(agreements[0])) {
                number = 2;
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
