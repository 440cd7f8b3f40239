// Stand-in for the Phenix image loader: the common type of its load events (the card templates import it by name).
package com.taobao.phenix.intf.event;

public class PhenixEvent {
}
