/*
 * Describes an extension by its specification, the APIs and components it applies to, and a
 * version, and derives a string identifier from these once, at construction. The API and component
 * values are bit masks, tested by isApplicableApi and isApplicableComponent. For the W3C
 * specification the identifier is the bare name. Otherwise it joins the spec name, API letters,
 * component letters, name and two-digit version with underscores.
 */
package com.huawei.hms.support.api.fido.fido2;

import java.util.Locale;

public final class Fido2Extension {
    /**
     * These are bit flags meant to be combined: apis 3 means registration and authentication, and
     * components 6 means platform and roaming authenticator.
     */
    public static final int API_AUTHENTICATION = 2;
    public static final int API_REGISTRATION = 1;
    public static final int COMPONENT_CLIENT = 1;
    public static final int COMPONENT_PLATFORM_AUTHENTICATOR = 2;
    public static final int COMPONENT_ROAMING_AUTHENTICATOR = 4;
    /**
     * The identifier is hms_ra_c_pacl_01: spec 1 gives hms, apis 3 gives ra, components 1 gives c,
     * and version 1 gives 01.
     */
    public static final Fido2Extension HMS_RA_C_PACL_01 = new Fido2Extension("pacl", 1, 3, 1, 1);
    /**
     * apis 1 gives r and components 2 gives pa, so the identifier is hms_r_pa_cibbe_01.
     */
    public static final Fido2Extension HMS_R_PA_CIBBE_01 = new Fido2Extension("cibbe", 1, 1, 2, 1);
    public static final int SPEC_HMS = 1;
    public static final int SPEC_W3C_WEBAUTHN = 0;
    /**
     * Specification 0, so the identifier is just uvi.
     */
    public static final Fido2Extension W3C_WEBAUTHN_UVI = new Fido2Extension("uvi", 0, 3, 6, 0);

    public final int components;
    public final int specification;
    public final int apis;
    public final String name;
    public final int version;
    public final String identifier;

    private String apiName() {
        return (isApplicableApi(API_REGISTRATION) ? "r" : "") + (isApplicableApi(API_AUTHENTICATION) ? "a" : "");
    }

    /**
     * The client flag adds c. Platform alone adds pa, roaming alone adds ra, and both together add
     * only a, so components 7 gives ca.
     */
    private String compName() {
        StringBuilder name = new StringBuilder();
        if (isApplicableComponent(COMPONENT_CLIENT)) {
            name.append('c');
        }
        boolean platformAuthenticator = isApplicableComponent(COMPONENT_PLATFORM_AUTHENTICATOR);
        boolean roamingAuthenticator = isApplicableComponent(COMPONENT_ROAMING_AUTHENTICATOR);
        if (platformAuthenticator) {
            name.append(roamingAuthenticator ? 'a' : "pa");
        } else if (roamingAuthenticator) {
            name.append("ra");
        }
        return name.toString();
    }

    private String initIdentifier() {
        if (this.specification == SPEC_W3C_WEBAUTHN) {
            return this.name;
        }
        // %02d pads one digit to two, so version 1 prints as 01 and larger versions print in full.
        return String.format(Locale.ENGLISH, "%s_%s_%s_%s_%02d", new Object[]{specName(), apiName(), compName(), this.name, Integer.valueOf(this.version)});
    }

    private String specName() {
        int i = this.specification;
        // Any specification other than 0 or 1 is named undefined.
        return i != SPEC_W3C_WEBAUTHN ? i != SPEC_HMS ? "undefined" : "hms" : "w3c-webauthn";
    }

    public int getApis() {
        return this.apis;
    }

    public int getComponents() {
        return this.components;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public String getName() {
        return this.name;
    }

    public int getSpecification() {
        return this.specification;
    }

    public int getVersion() {
        return this.version;
    }

    public boolean isApplicableApi(int api) {
        return (this.apis & api) != 0;
    }

    public boolean isApplicableComponent(int component) {
        return (component & this.components) != 0;
    }

    public Fido2Extension(String name, int specification, int apis, int componentList, int version) {
        this.name = name;
        this.specification = specification;
        this.apis = apis;
        this.components = componentList;
        this.version = version;
        // This call must stay last: initIdentifier reads every other field, and if it ran earlier
        // it would see defaults such as a null name.
        this.identifier = initIdentifier();
    }

    @Override
    public String toString() {
        return this.identifier;
    }
}
