package com.huawei.hms.support.api.fido.fido2;

import java.util.List;
import java.util.Map;

/**
 * Options for creating a new public key credential source. <br/>
 *
 */
public class PublicKeyCredentialCreationOptions {
    /**
     * The challenge for the PublicKeyCredential. <br/>
     *
     */
    public final byte[] challenge;

    /**
     * Information about the Relying Party that requested the PublicKeyCredential creation.
     * <br/>
     *
     */
    public final PublicKeyCredentialRpEntity rp;

    /**
     * Information about the user in whose name the public key credential will be created and
     * who will be used to automatically identify the user to relying party when doing user
     * verification. <br/>
     *
     */
    public final PublicKeyCredentialUserEntity user;

    /**
     * The public key types and signature algorithms that the Relying Party supports from
     * most preferred to least preferred. <br/>
     *
     */
    public final List<PublicKeyCredentialParameters> pubKeyCredParams;

    /**
     * Defines public key credentials already owned by the user to prevent the authenticator from
     * creating a new public key credential if any of the public key credentials listed in
     * <code>excludeList</code> is bound to the authenticator. <br/>
     *
     */
    public final List<PublicKeyCredentialDescriptor> excludeList;

    /**
     * Processing options for extensions.
     *
     * <br/>
     *
     */
    public final Map<String, Object> extensions;

    /**
     * Criteria that Relying Parties MAY use to specify additional properties of a public key
     * credential to be created from the authenticator. <br/>
     *
     */
    public final AuthenticatorSelectionCriteria authenticatorSelection;

    /**
     * Relying Party's Preference for an attestation conveyance, that is the format of the
     * attestation statement when creating a new PublicKeyCredential. <br/>
     *
     */
    public final AttestationConveyancePreference attestation;

    /**
     * A time value that indicates how long the caller is willing to wait for response of a
     * public key credential creation operation, in seconds. This is treated as a hint and can be
     * overridden by the user agent. <br/>
     *
     */
    public final Long timeoutSeconds;

    /**
     * Returns the Relying Party's Preference for an attestation conveyance, that is the format
     * of the attestation statement when creating a new PublicKeyCredential.
     *
     * <br/>
     *
     * @return AttestationConveyancePreference The Relying Party's preference for an attestation conveyance. <br/>
     *
     */
    public AttestationConveyancePreference getAttestation() {
        // May be null: build() does not require attestation.
        return attestation;
    }

    /**
     * Criteria that Relying Parties can use to specify additional properties of a public key
     * credential to be created from the authenticator. <br/>
     *
     * @return AuthenticatorSelectionCriteria Criteria that Relying Parties can use to specify additional
     * properties of a public key credential to be created from the authenticator. <br/>
     *
     */
    public AuthenticatorSelectionCriteria getAuthenticatorSelection() {
        // May be null: build() does not require authenticatorSelection.
        return authenticatorSelection;
    }

    /**
     * Returns the challenge that enables the Relying Party's manage WebAuthn ceremonies.
     *
     * <br/>
     *
     * @return byte[] The challenge that enables the Relying Party's manage WebAuthn ceremonies. <br/>
     *
     */
    public byte[] getChallenge() {
        // Returns the stored array itself, so changes made through it are seen by every holder of
        // this instance.
        return challenge;
    }

    /**
     * Returns the public key credentials already owned by the user.
     * <br/>
     *
     * @return List&lt;PublicKeyCredentialDescriptor&gt; The public key credentials already owned by the user. <br/>
     *
     */
    public List<PublicKeyCredentialDescriptor> getExcludeList() {
        // May be null when the builder never set it, so callers should not assume an empty list.
        return excludeList;
    }

    /**
     * Returns the additional processing options for extensions.
     *
     * <br/>
     *
     * @return Map&lt;String, Object&gt; The additional processing options for extensions. <br/>
     *
     */
    public Map<String, Object> getExtensions() {
        // May be null when the builder never set it. Values are typed Object, so readers must cast
        // per key.
        return extensions;
    }

    /**
     * Returns the public key types and signature algorithms that the Relying Party supports
     * from most preferred to least preferred. <br/>
     *
     * @return List&lt; PublicKeyCredentialParameters &gt; The public key types and signature algorithms that the Relying Party supports from most
     * preferred to least preferred. <br/>
     *
     */
    public List<PublicKeyCredentialParameters> getPubKeyCredParams() {
        return pubKeyCredParams;
    }

    /**
     * Returns Relying Party's information using a PublicKeyCredentialRpEntity object.
     *
     * <br/>
     *
     * @return PublicKeyCredentialRpEntity The Relying Party's information using a PublicKeyCredentialRpEntity object. <br/>
     *
     */
    public PublicKeyCredentialRpEntity getRp() {
        return rp;
    }

    /**
     * Returns the time value that indicates how long the user takes to complete the WebAuthn
     * operation. <br/>
     *
     * @return Long The time value that indicates how long the user takes to complete the WebAuthn
     * operation. <br/>
     *
     */
    public Long getTimeoutSeconds() {
        return timeoutSeconds;
    }

    /**
     * Returns the user account information using a PublicKeyCredentialUserEntity object that
     * the authenticator will associate with the new public key credential.
     *
     * <br/>
     *
     * @return PublicKeyCredentialUserEntity The user account information using a
     * PublicKeyCredentialUserEntity object that the authenticator will associate with
     * the new public key credential. <br/>
     *
     */
    public PublicKeyCredentialUserEntity getUser() {
        return user;
    }

    /**
     * Stores every argument as given, without null checks or copies. Only Builder.build() enforces
     * the required fields, so calling this constructor directly can produce an instance with null
     * rp, user, challenge, pubKeyCredParams or timeoutSeconds.
     */
    public PublicKeyCredentialCreationOptions(
            final byte[] challenge,
            final PublicKeyCredentialRpEntity rp,
            final PublicKeyCredentialUserEntity user,
            final List<PublicKeyCredentialParameters> pubKeyCredParams,
            final List<PublicKeyCredentialDescriptor> excludeList,
            final Map<String, Object> extensions,
            final AuthenticatorSelectionCriteria authenticatorSelection,
            final AttestationConveyancePreference attestation,
            final Long timeoutSeconds) {
        this.challenge = challenge;
        this.rp = rp;
        this.user = user;
        this.pubKeyCredParams = pubKeyCredParams;
        this.excludeList = excludeList;
        this.extensions = extensions;
        this.authenticatorSelection = authenticatorSelection;
        this.attestation = attestation;
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * Builder of PublicKeyCredentialCreationOptions.
     *
     * <br/>
     *
     */
    public static final class Builder {
        /**
         * Fields are public, so they can be assigned directly as well as through the setters.
         * build() reads whatever they hold at the moment it is called.
         */
        public PublicKeyCredentialRpEntity rp;
        public PublicKeyCredentialUserEntity user;
        public byte[] challenge;
        public List<PublicKeyCredentialParameters> pubKeyCredParams;
        public List<PublicKeyCredentialDescriptor> excludeList;
        public Map<String, Object> extensions;
        public AuthenticatorSelectionCriteria authenticatorSelection;
        public AttestationConveyancePreference attestation;
        public Long timeoutSeconds;

        /**
         * All fields start null. excludeList, extensions, authenticatorSelection and attestation
         * may stay null; the other five must be set before build().
         */
        public Builder() {
        }

        /**
         * Checks run in the order rp, user, challenge, pubKeyCredParams, timeoutSeconds, so the
         * exception message names the first missing one. Only null is rejected: an empty
         * challenge, an empty pubKeyCredParams list or a zero or negative timeout all pass.
         */
        public PublicKeyCredentialCreationOptions build() {
            if (rp == null) {
                throw new IllegalArgumentException("rp must be set and non-null.");
            }

            if (user == null) {
                throw new IllegalArgumentException("user must be set and non-null.");
            }

            if (challenge == null) {
                throw new IllegalArgumentException("challenge must be set and non-null.");
            }

            if (pubKeyCredParams == null) {
                throw new IllegalArgumentException("pubKeyCredParams must be set and non-null.");
            }

            // timeoutSeconds is required here even though the field describes it as a hint. The
            // boxed Long lets an unset value be told apart from zero.
            if (timeoutSeconds == null) {
                throw new IllegalArgumentException("timeoutSeconds must be set and non-null.");
            }

            // The constructor takes challenge first, then rp and user, which is not the order of
            // the Builder fields.
            return new PublicKeyCredentialCreationOptions(
                    challenge,
                    rp,
                    user,
                    pubKeyCredParams,
                    excludeList,
                    extensions,
                    authenticatorSelection,
                    attestation,
                    timeoutSeconds);
        }

        /**
         * Sets the Relying Party's Preference for an attestation conveyance.
         *
         * <br/>
         *
         * @param attestation Relying Party's Preference for an attestation conveyance.
         */
        public Builder setAttestation(final AttestationConveyancePreference attestation) {
            // Each setter accepts null and returns this for chaining. A null is only rejected
            // later, by build(), and only for required fields.
            this.attestation = attestation;
            return this;
        }

        /**
         * Sets criteria that Relying Parties may use to specify additional properties of a public key
         * credential to be created from the authenticator.
         *
         * <br/>
         *
         * @param authenticatorSelection Criteria that Relying Parties may use to specify additional properties of a public key
         *                               credential.
         */
        public Builder setAuthenticatorSelection(final AuthenticatorSelectionCriteria authenticatorSelection) {
            this.authenticatorSelection = authenticatorSelection;
            return this;
        }

        /**
         * Sets a random byte array to enable the Relying Party's manage WebAuthn ceremonies.
         *
         * <br/>
         *
         * @param challenge A random byte array to enable the Relying Party's manage WebAuthn ceremonies.
         */
        public Builder setChallenge(final byte[] challenge) {
            // Keeps the caller's array reference, so later writes to that array also appear in the
            // built options.
            this.challenge = challenge;
            return this;
        }

        /**
         * Sets public key credentials already owned by the user to prevent the authenticator from
         * creating a new public key credential if any of the public key credentials listed in
         * <code>excludeList</code> is bound to the authenticator.
         *
         * <br/>
         *
         * @param excludeList Public key credentials already owned by the user.
         */
        public Builder setExcludeList(final List<PublicKeyCredentialDescriptor> excludeList) {
            this.excludeList = excludeList;
            return this;
        }

        /**
         * Sets the options for extensions.
         *
         * <br/>
         *
         * @param extensions The options for extensions.
         */
        public Builder setExtensions(final Map<String, Object> extensions) {
            this.extensions = extensions;
            return this;
        }

        /**
         * Sets the public key types and signature algorithms that the Relying Party supports from most
         * preferred to least preferred.
         *
         * <br/>
         *
         * @param pubKeyCredParams the public key types and signature algorithms that the Relying Party supports from most
         *                         preferred to least preferred.
         */
        public Builder setPubKeyCredParams(final List<PublicKeyCredentialParameters> pubKeyCredParams) {
            this.pubKeyCredParams = pubKeyCredParams;
            return this;
        }

        /**
         * Sets the Relying Party's information using a PublicKeyCredentialRpEntity object.
         *
         * <br/>
         *
         * @param rp The Relying Party's information using a PublicKeyCredentialRpEntity object.
         */
        public Builder setRp(final PublicKeyCredentialRpEntity rp) {
            this.rp = rp;
            return this;
        }

        /**
         * Sets the time value that indicates how long the user takes to complete the WebAuthn operation.
         *
         * <br/>
         *
         * @param timeoutSeconds The time value that indicates how long the user takes to complete the WebAuthn operation.
         */
        public Builder setTimeoutSeconds(final Long timeoutSeconds) {
            // No range check is made; zero or negative values are passed through unchanged.
            this.timeoutSeconds = timeoutSeconds;
            return this;
        }

        /**
         * Sets the user account information using a PublicKeyCredentialUserEntity object that the
         * authenticator will associate with the new public key credential.
         *
         * <br/>
         *
         * @param user The user account information using a PublicKeyCredentialUserEntity object that the
         *             authenticator will associate with the new public key credential.
         */
        public Builder setUser(final PublicKeyCredentialUserEntity user) {
            this.user = user;
            return this;
        }
    }
}
