/*
 * Checks a hotpatch zip before it is used. The running app's signing certificate is taken from
 * PackageManager and parsed as X.509. The zip's manifest digest sections must match its files
 * outside META-INF, and the zip must supply a .RSA or .DSA entry whose certificate carries the key
 * that signed the app certificate. Every signed entry is then read through a verifying JarFile,
 * and each one must carry that same public key. Any failure is logged and yields false.
 */
package com.didi.sdk.onehotpatch.commonstatic.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import com.didi.sdk.onehotpatch.commonstatic.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 校验patch有效性
 */
public class ZipVerifyUtils {
    /**
     * 判断Zip文件是否正确，用当前应用的签名证书和patch中的证书进行校验，并检查zip内文件与manifest是否一致
     * 没有问题就返回true，否则返回false
     * @param targetPatchZipPath 补丁包地址
     */
    public static boolean verifyZip(Context context, String targetPatchZipPath) {
        // Declared before the try so that the finally block can close it whichever path leaves the
        // method.
        InputStream inputStream = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            Signature[] sign = null;
            //先获取当前应用的签名
            if (Build.VERSION.SDK_INT >= 28) {
                // From API 28 the signing info is read with GET_SIGNING_CERTIFICATES; older
                // releases use GET_SIGNATURES in the else branch.
                @SuppressLint("WrongConstant") PackageInfo packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                // With several signers the current signers are used. With one signer the
                // certificate history is used instead, so sign may hold more than one entry either
                // way.
                if (signingInfo.hasMultipleSigners()) {
                    // 拿到多个签名的话，就返回所有签名
                    sign = signingInfo.getApkContentsSigners();
                } else {
                    // 获取签名证书历史
                    sign = signingInfo.getSigningCertificateHistory();
                }
            } else {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                sign = packageInfo.signatures;
            }
            // Only the first signature becomes a certificate and is checked; any further entries
            // are ignored.
            Signature signature = sign[0];
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            inputStream = new ByteArrayInputStream(signature.toByteArray());
            try {
                // 使用当前签名创建证书
                Certificate certificate = certificateFactory.generateCertificate(inputStream);
                // 验证patch的签名校验
                return verifyZip(certificate, targetPatchZipPath);
            } catch (CertificateException e) {
                // A certificate parse failure ends up here and falls through to return false.
                Logger.warn(e);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(e);
        } catch (CertificateException e) {
            Logger.warn(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        // Reached only after a logged failure, because a completed inner verifyZip call returns
        // directly.
        return false;
    }

    /**
     * 用patch包中证书的公钥校验当前应用的签名证书，校验通过才返回true
     * @param certificate 当前应用的签名证书
     */
    public static boolean verifyZip(Certificate certificate, String targetPatchZipPath) {
        try {
            //判断Zip文件是否正确。
            String path = checkZipFile(targetPatchZipPath);
            if (path == null) {
                throw new Exception("can't find cert path from zip file.");
            }
            // 从patch zip中读取证书
            Certificate certificate2 = getCertificateFromZip(targetPatchZipPath, path);
            PublicKey publicKey = certificate2.getPublicKey();
            // 用patch证书的publicKey校验当前应用的证书，如果没有异常，就代表没问题
            certificate.verify(publicKey);
            // 校验zip内每个文件的摘要及签名，且签名者必须是patch证书
            if (!isSignedBy(targetPatchZipPath, publicKey)) {
                throw new Exception("zip entries are not signed by the patch certificate.");
            }
            return true;
        } catch (Exception e) {
            // Every failure is logged here and turned into false, including runtime exceptions
            // such as SecurityException from isSignedBy.
            Logger.warn(e);
        }
        return false;
    }

    /**
     * 读取zip内所有文件以校验摘要和签名，并检查每个文件的签名证书是否使用指定公钥
     */
    private static boolean isSignedBy(String zipPath, PublicKey publicKey) throws IOException {
        // Opened with verification on, so reading an entry checks its digest against the signed
        // manifest. A mismatch throws SecurityException, which passes up to verifyZip's catch.
        JarFile jarFile = new JarFile(new File(zipPath), true);
        try {
            byte[] buffer = new byte[8192];
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                // META-INF holds the signature material itself and is skipped, as are directories,
                // which have no content to verify.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                InputStream in = jarFile.getInputStream(entry);
                try {
                    // An entry must be read to its end before getCertificates reports anything, so
                    // the bytes are read and thrown away.
                    while (in.read(buffer) != -1) {
                    }
                } finally {
                    in.close();
                }
                // A null result means the entry is unsigned; matched then stays false and the
                // whole zip fails.
                Certificate[] certs = entry.getCertificates();
                boolean matched = false;
                if (certs != null) {
                    for (Certificate cert : certs) {
                        // Keys are compared by their encoded bytes, so any one certificate of the
                        // entry carrying the patch key is enough.
                        if (Arrays.equals(cert.getPublicKey().getEncoded(), publicKey.getEncoded())) {
                            matched = true;
                            break;
                        }
                    }
                }
                if (!matched) {
                    return false;
                }
            }
            // Also returns true when the zip has no entries outside META-INF.
            return true;
        } finally {
            jarFile.close();
        }
    }

    /**
     * 从patch zip中读取指定路径的证书
     */
    private static Certificate getCertificateFromZip(String patchContainPath, String certPath) throws Exception {
        Certificate certificate;
        InputStream inputStream = null;
        ZipFile zipFile = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // 加载压缩文件
            zipFile = new ZipFile(new File(patchContainPath));
            // certPath comes from checkZipFile, so it names the .RSA or .DSA entry chosen there.
            ZipEntry entry = zipFile.getEntry(certPath);
            //打开指定路径下的文件
            inputStream = zipFile.getInputStream(entry);
            //创建证书
            certificate = certificateFactory.generateCertificate(inputStream);
        } catch (Throwable th) {
            // On any failure both resources are closed and the error is rethrown, so the caller
            // logs it and returns false.
            if (inputStream != null) {
                inputStream.close();
            }
            if (zipFile != null) {
                zipFile.close();
            }
            throw th;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        zipFile.close();
        return certificate;
    }

    /**
     * 判断这个zip文件是否有问题
     * 有问题就返回null，无问题就返回rsa或者dsa的文件路径
     */
    private static String checkZipFile(String targetPatchZipPath) throws IOException {
        //加载压缩文件
        ZipFile zipFile = new ZipFile(new File(targetPatchZipPath));
        //找到 manifest.mf 文件并打开文件流
        ZipEntry zipEntry = zipFile.getEntry("META-INF/MANIFEST.MF");
        InputStream inputStream = zipFile.getInputStream(zipEntry);
        //加载 manifest.mf 文件,其中记录了各文件的摘要值
        Manifest manifest = new Manifest(inputStream);
        inputStream.close();
        // Collects the names of manifest sections that have at least one attribute whose name
        // contains "-Digest", for example a SHA-256-Digest line.
        Set digestNames = new HashSet();
        //遍历文件
        for (Map.Entry<String, Attributes> entry : manifest.getEntries().entrySet()) {
            for (Object keyObj : entry.getValue().keySet()) {
                if ((keyObj instanceof java.util.jar.Attributes.Name) && keyObj.toString().contains("-Digest")) {
                    //保存带有摘要值的文件名
                    digestNames.add(entry.getKey());
                }
            }
        }

        // If several .RSA or .DSA entries exist, the one enumerated last is kept. If none exist it
        // stays null, and verifyZip then throws.
        String rsaOrDsa = null;
        Set zipEntryNames = new HashSet();
        Enumeration entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entrys = (ZipEntry) entries.nextElement();
            //如果是目录，则跳到下一次
            if (!entrys.isDirectory()) {
                String name = entrys.getName();
                // Any name containing "../" aborts the check with an exception rather than a null
                // result.
                if (!name.contains("../")) {
                    //如果不包含/../或者/./，一般是正常的文件
                    if (name.contains("/../") || name.contains("/./")) {

                    } else {
                        //如果是非META-INF目录下的文件，就保存下来，用于后续与manifest比对
                        if (!name.startsWith("META-INF/")) {
                            zipEntryNames.add(name);
                        } else if (name.endsWith(".RSA") || name.endsWith(".DSA")) {
                            //如果是META-INF 并且以.rsa 或.dsa 结尾的
                            rsaOrDsa = name;
                        }
                    }
                } else {
                    throw new RuntimeException("Invalid zip entry path:" + name);
                }
            }
        }
        // Both differences must be empty. For example, if the manifest lists a.dex and b.so while
        // the zip holds a.dex and c.txt, this copy is left with {b.so} and the next with {c.txt},
        // so null is returned.
        Set<String> digestNamesCopy = new HashSet<String>(digestNames);
        // 从digestNamesCopy中剔除集合zipEntryNames中包含的元素。digestNames保存带有摘要值的文件名
        digestNamesCopy.removeAll(zipEntryNames);
        Set<String> zipEntryNamesCopy = new HashSet<String>(zipEntryNames);
        // 从zipEntryNamesCopy中剔除集合digestNames包含的元素。
        zipEntryNamesCopy.removeAll(digestNames);
        zipFile.close();
        // zip内的文件与manifest记录不一致-有问题
        if (!zipEntryNamesCopy.isEmpty() || !digestNamesCopy.isEmpty()) {
            return null;
        }
        // Reached only when every file outside META-INF has a digest section and every digest
        // section names a file present in the zip.
        return rsaOrDsa;
    }
}
