// Stand-in for the face-liveness engine's chain head: a plain link of the stand-in chain.
package com.alibaba.security.biometrics.build;

public class ProcessorImpl extends AuthProcessor {
}
