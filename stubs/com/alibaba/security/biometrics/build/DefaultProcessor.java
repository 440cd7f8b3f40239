// Stand-in for the face-liveness engine's default processor: a plain link of the stand-in chain.
package com.alibaba.security.biometrics.build;

public class DefaultProcessor extends AuthProcessor {
}
