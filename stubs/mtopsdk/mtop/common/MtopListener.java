// Stand-in for mtop's MtopListener: the marker of the listeners a request reports to.
package mtopsdk.mtop.common;

public interface MtopListener {
}
