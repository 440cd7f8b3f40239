// Stand-in for the Unicorn engine's image plugin (io.unicorn.plugin.image.ExternalAdapterImage): holds the host's
// image provider; no engine asks it for a picture here.
package io.unicorn.plugin.image;

public class ExternalAdapterImage {
    private static final ExternalAdapterImage INSTANCE = new ExternalAdapterImage();

    private Provider provider;

    public static ExternalAdapterImage instance() {
        return INSTANCE;
    }

    public Provider getProvider() {
        return provider;
    }

    public void installProvider(Provider provider) {
        this.provider = provider;
    }

    /** The host's image loader. */
    public interface Provider {
    }
}
