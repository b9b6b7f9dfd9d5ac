// Stand-in for Jade's IWailaPlugin (not served by any registry): a plugin's client registration.
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {}
}
