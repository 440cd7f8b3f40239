/*
 * Checks plugin files before and after they are cached. init opens the preferences and takes the
 * public key from the host app's first signing certificate. verifySignature requires every
 * non-META-INF entry of a new file to carry a certificate that this key verifies. saveDigest,
 * isDigestValid and removeDigest keep a content digest per cached file name, so a cached file is
 * reloaded only while its contents match the digest saved at install.
 */
package com.alibaba.android.distributor.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.android.distributor.core.Distributor2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ApkVerifier {

    private final static String ALGORITHM = "";

    /**
     * Same preferences file name as Distributor2's, so digests sit beside its install records,
     * keyed by cached file name.
     */
    public static SharedPreferences preferences;

    /**
     * Stays null if reading the host signature fails; init must run before any verification.
     */
    public static PublicKey publicKey;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("_mars_", Context
                .MODE_PRIVATE);
        try {

            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            CertificateFactory certf = CertificateFactory.getInstance("");
            X509Certificate certificate = (X509Certificate) certf
                    .generateCertificate(new ByteArrayInputStream(info.signatures[0].toByteArray()));
            publicKey = certificate.getPublicKey();
        } catch (Exception e) {
            Distributor2.logger.warning("distributor", "");
        }

    }

    /**
     * Returns true as soon as any certificate verifies against the key, checking from last to
     * first; an empty array returns false.
     */
    public static boolean verifyCertificates(File jarFile, Certificate[] certificates) {

        // 有证书
        if (certificates.length > 0) {
            for (int i = certificates.length - 1; i >= 0; i--) {
                try {

                    //验证文件的合法性
                    certificates[i].verify(publicKey);

                    //合法
                    return true;
                } catch (Exception e) {
                    Distributor2.logger.debug("distributor", "" + jarFile.getAbsolutePath());
                }
            }
        }

        //不合法
        return false;
    }

    /**
     * JarFile checks an entry's signature and exposes its certificates only after the entry has
     * been read to the end, so the data is read and discarded.
     */
    public static void readEntry(JarFile jarFile, JarEntry entry) throws IOException {
        InputStream is = null;
        try {
            is = jarFile.getInputStream(entry);
            byte[] buffer = new byte[8192];

            // 读完整个入口，签名才会被校验
            while (is.read(buffer) > 0) {
            }
        } finally {
            if (null != is) {
                is.close();
            }
        }
    }

    public static boolean verifySignature(File file) {
        JarFile jarFile = null;
        try {

            //根据文件构建JarFile对象
            jarFile = new JarFile(file);

            //得到classes.dex文件
            JarEntry entry = jarFile.getJarEntry("classes.dex");

            //文件不存在
            if (entry == null) {
                // A file without classes.dex holds no code to load and is rejected.
                return false;
            }

            //逐个读取所有入口并验证签名
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry current = entries.nextElement();
                // Directories and META-INF entries are skipped because the signature files are not
                // part of the signed content.
                if (current.isDirectory() || current.getName().startsWith("META-INF/")) {
                    continue;
                }

                readEntry(jarFile, current);

                //验证签名
                Certificate[] certs = current.getCertificates();
                // A single unsigned entry, or one signed with another key, rejects the whole file.
                if (certs == null || !verifyCertificates(file, certs)) {
                    return false;
                }
            }

            return true;
        } catch (IOException e) {
            // IO failures are logged and fall through to the final false.
            Distributor2.logger.warning("distributor", "" + file.getAbsolutePath());
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    Distributor2.logger.warning("distributor", "文件流关闭失败 : " + file.getAbsolutePath());
                }

            }
        }
        return false;
    }

    /**
     * Streams the file in 8192-byte chunks into the digest and returns it as a signed decimal
     * string via BigInteger; a non-file or any error yields null.
     */
    public static String computeDigest(File file) {

        if (!file.isFile()) {
            return null;
        }

        byte[] buffer = new byte[8192];
        int len;
        FileInputStream fis = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(ALGORITHM);

            //创建文件流
            fis = new FileInputStream(file);

            //计算
            while ((len = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }

            //返回摘要
            return new BigInteger(digest.digest()).toString();
        } catch (Exception e) {
            Distributor2.logger.warning("distributor", "" + e.getMessage());
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Distributor2.logger.warning("distributor", "" + e.getMessage());
                }
            }
        }

    }

    public static void saveDigest(File file, String name) {
        final String digest = computeDigest(file);
        // apply writes to disk asynchronously, but the new value is visible to reads at once.
        preferences.edit().putString(name + "", digest).apply();
    }

    public static boolean isDigestValid(File file) {

        final String digest = computeDigest(file);
        final String saved = preferences.getString(file.getName() + "", null);

        // A null digest never matches, and a file with no saved entry fails because a non-null
        // digest never equals null.
        return digest != null && TextUtils.equals(digest, saved);
    }

    public static void removeDigest(String name) {
        preferences.edit().remove(name + "").apply();
    }
}
