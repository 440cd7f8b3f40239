package com.zenrelin.httpdns;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTP-DNS resolver (part sdk-other; nothing in the app starts it): a server answer fills the host cache lookups read. */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {
    @Test
    public void anAnsweredHostResolvesToItsFirstValidAddress() {
        HttpDns dns = HttpDns.getInstance();
        HttpDnsTools.answerJsonReslove("{\"dns\":[{\"host\":\"api.example.test\",\"ttl\":600,"
                + "\"ips\":[{\"ip\":\"not-an-ip\"},{\"ip\":\"192.0.2.7\"}]}]}", 2L);
        assertEquals("192.0.2.7", dns.getIpByHttpDns("api.example.test"));
        assertEquals(80, dns.getOriginByHttpDns("api.example.test").getOriginPort());
    }
}
