// Stand-in for the network SDK's client contract (anetwork.channel.Network): a request sent and its whole answer.
package anetwork.channel;

public interface Network {
    Response syncSend(Request request, Object context);
}
