// Stand-in for the Facebook SDK's Graph API answer (com.facebook.GraphResponse).
package com.facebook;

public class GraphResponse {
}
