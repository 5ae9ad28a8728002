/*
 * Declares native methods backed by the library loaded in the static block. It also forwards each
 * Call…Jni method to the matching callback on the NdkBack given to the constructor. NetworkClient
 * uses only JNIOperateInterfaceContent, through an instance made with the no-argument constructor.
 */
package com.zalnerex.zhitongyuninterfaces;

public class VelroTroTools {
    /**
     * Null for instances built with the no-argument constructor, so the Call…Jni forwarders need
     * the one-argument constructor.
     */
    NdkBack ndkbackinterface = null;
    public VelroTroTools(NdkBack ndkbackinterface)
    {
        this.ndkbackinterface = ndkbackinterface;
    }
    public void CallOperateStartJni(Object... args)
    {
        ndkbackinterface.OperateStart(args);
    }
    public void CallOperateDownFileSizeJni(Object... args)
    {
        ndkbackinterface.OperateDownFileSize(args);
    }
    public void CallOperateProcessJni(Object... args)
    {
        ndkbackinterface.OperateProcess(args);
    }
    /**
     * The result array is passed to OperateEnd ahead of the extra arguments.
     */
    public void CallOperateEndJni(Object[] result,Object... args)
    {
        ndkbackinterface.OperateEnd(result , args);
    }
    public void CallTaskOperateStartJni(Object... args)
    {
        ndkbackinterface.TaskOperateStart(args);
    }
    public void CallTaskOperateProcessJni(Object... args)
    {
        ndkbackinterface.TaskOperateProcess(args);
    }
    public void CallTaskOperateEndJni(Object... args)
    {
        ndkbackinterface.TaskOperateEnd(args);
    }

    public VelroTroTools() {

    }
    public native String[] JNIReadFileContent(String filestingpath);

    public native String[] JNIWriteFileContent(String filestingpath,String content);

    /**
     * NetworkClient reads the returned array as status, content and error code at indices 0 to 2,
     * and passes the request body's timeout and cache setting as the last two arguments.
     */
    public native String[] JNIOperateInterfaceContent(String url,String postjsondata,int timeout,int whichcachetype);

    public native String[] JNIMultiOperateInterfaceContentByPthread(String[] url, String[] interfaceu,int urlsize,
                                                                    String requestmethods,String[] postjsondata,Object[][] requestbody,int timeout,int whichcachetype);

    public native String[] JNIDownLoadFromMongodbFile(String url,String objectpath,int timeout);

    public native String[] JNIDownLoadFromMongodbFileNew(String url,String objectpath,int timeout);

    public native String[] JNIMultiDownLoadFromMongodbFileByPthread(String[]url, String []objectpath,int urlsize,int timeout,Object[][] getandpostparams,int whichcachetype);

    public native int JNIGetWebCacheFlagSchool(String packagename, String schoolcode,int cortype);

public native String JNIGetDatabasePassWordSchool(String packagename, String schoolcode,int getcort);

public native String JNIGetWebAuthKeyCode(String packagename, int getcorpwd);

public native String JNIGetWebAuthKeyCodeSchool(String packagename, String schoolcode,int getcort);


    static {
        // Runs on first use of the class; if the library cannot be loaded, System.loadLibrary
        // throws UnsatisfiedLinkError and the class fails to initialise.
        System.loadLibrary("zhitongyuninterfaces");
    }
}
