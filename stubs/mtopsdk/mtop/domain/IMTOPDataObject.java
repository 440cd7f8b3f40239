// Stand-in for mtop's IMTOPDataObject: a request object whose public fields become the request's api, version and data.
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
