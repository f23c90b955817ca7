// Stand-in for the reference data service (not available): its company verifier.
package un.asyref.services;

import un.asyref.services.spi.AWCompanyVerifier;

public class AWReferenceService {
    private static final AWReferenceService INSTANCE = new AWReferenceService();
    private final AWCompanyVerifier companies = new AWCompanyVerifier();

    public static AWReferenceService getInstance() {
        return INSTANCE;
    }

    public AWCompanyVerifier getCompanyVerifier() {
        return companies;
    }
}
