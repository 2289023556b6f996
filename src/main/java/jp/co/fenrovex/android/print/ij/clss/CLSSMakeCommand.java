package jp.co.fenrovex.android.print.ij.clss;

import com.dodola.rocoo.Hack;

/**
 * make commands
 */
public class CLSSMakeCommand
{
    /**
     * Message for UnsatisfiedLinkError from a builder call. It reports that the library is not
     * loaded or a native symbol cannot be bound.
     */
    private String errorMessage = "load library Error( nothing code \" System.loadLibrary(\"clsswrapper\");\" or nothing JNI folder)";
    /**
     * Message for any other Exception from a builder call or from copying its result. Only this
     * fixed text reaches the caller; the original exception is not kept.
     */
    private String stringErrorMessage = "new String Error";


    /**
     * StartJob(cmnd)
     *
     * @param jobID         job_id
     * @param bidi          bidi
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getStartJob(int jobID, String bidi) throws CLSS_Exception
    {
        String id;
        // The format pads to at least 8 digits: 42 gives "00000042". It does not cut longer
        // values: 123456789 gives 9 characters, and -5 gives "-0000005".
        id = String.format( "%1$08d", jobID);
        // The formatted id goes to the String overload, which does the native call and the error
        // mapping.
        return getStartJob(id, bidi);
    }

    /**
     * StartJob(cmnd)
     *
     * @param jobID         job_id (8-chars)
     * @param bidi          bidi
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getStartJob(String jobID, String bidi) throws CLSS_Exception
    {
        try
        {
            // The native result is wrapped in a new String before the release call. If the builder
            // returns null, this constructor throws NullPointerException, and the caller gets
            // stringErrorMessage.
            String rtn = new String(WrapperCLSSMakeCommandStartJob(jobID, bidi));
            // On success every builder method calls this release after copying its result. Keep
            // the copy first.
            WrapperCLSSIvecCommandRelease();
            return rtn;
        } catch (UnsatisfiedLinkError e)
        {
            // UnsatisfiedLinkError is an Error, not an Exception, so the catch below would miss
            // it. Both are turned into CLSS_Exception so callers handle one type.
            throw new CLSS_Exception(errorMessage);
        } catch (Exception e)
        {
            throw new CLSS_Exception(stringErrorMessage);
        }
    }


    /**
     * PowerOff(cmnd)
     *
     * @return XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getPowerOff() throws CLSS_Exception
    {
        try
        {
            // This builder takes no arguments but follows the same copy-then-release pattern.
            String rtn = new String(WrapperCLSSMakeCommandPowerOff());
            WrapperCLSSIvecCommandRelease();
            return rtn;
        } catch (UnsatisfiedLinkError e)
        {
            throw new CLSS_Exception(errorMessage);
        } catch (Exception e)
        {
            throw new CLSS_Exception(stringErrorMessage);
        }
    }


    /**
     * FRomUpMode(cmnd)
     *
     * @return XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getFRomUpMode() throws CLSS_Exception
    {
        try
        {
            String rtn = new String(WrapperCLSSMakeCommandFRomUpMode());
            WrapperCLSSIvecCommandRelease();
            return rtn;
        } catch (UnsatisfiedLinkError e)
        {
            throw new CLSS_Exception(errorMessage);
        } catch (Exception e)
        {
            throw new CLSS_Exception(stringErrorMessage);
        }
    }


    /**
     * GetConfiguration(cmnd)
     *
     * @param service_type  service type
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getGetConfiguration(int service_type) throws CLSS_Exception
    {
        try
        {
            // service_type is passed to native unchanged. No range is checked here.
            String rtn = new String(WrapperCLSSMakeCommandGetConfiguration(service_type));
            WrapperCLSSIvecCommandRelease();
            return rtn;
        } catch (UnsatisfiedLinkError e)
        {
            throw new CLSS_Exception(errorMessage);
        } catch (Exception e)
        {
            throw new CLSS_Exception(stringErrorMessage);
        }
    }


    /**
     * GetCapability(cmnd)
     *
     * @param service_type  service type
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getGetCapability(int service_type) throws CLSS_Exception
    {
        try
        {
            String rtn = new String(WrapperCLSSMakeCommandGetCapability(service_type));
            WrapperCLSSIvecCommandRelease();
            return rtn;
        } catch (UnsatisfiedLinkError e)
        {
            throw new CLSS_Exception(errorMessage);
        } catch (Exception e)
        {
            throw new CLSS_Exception(stringErrorMessage);
        }
    }


    /**
     * EndJob(cmnd)
     *
     * @param jobID         job id
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getEndJob(int jobID) throws CLSS_Exception
    {
        String id;
        // The id is padded the same way as in getStartJob(int, String), so the int and String
        // overloads send the same text for the same number.
        id = String.format( "%1$08d", jobID);
        return getEndJob(id);
    }

    /**
     * EndJob(cmnd)
     *
     * @param jobID         job id (8-chars)
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getEndJob(String jobID) throws CLSS_Exception
    {
        try
        {
            String rtn = new String(WrapperCLSSMakeCommandEndJob(jobID));
            WrapperCLSSIvecCommandRelease();
            return rtn;
        } catch (UnsatisfiedLinkError e)
        {
            throw new CLSS_Exception(errorMessage);
        } catch (Exception e)
        {
            throw new CLSS_Exception(stringErrorMessage);
        }
    }


    /**
     * ModeShift(cmnd)
     *
     * @param jobID         job id
     * @param ijmode        MODE_ID type
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getModeShift(int jobID, String ijmode) throws CLSS_Exception
    {
        String id;
        // The id is zero-padded to 8 digits; ijmode is forwarded as given.
        id = String.format( "%1$08d", jobID);
        return getModeShift(id, ijmode);
    }

    /**
     * ModeShift(cmnd)
     *
     * @param jobID         job id (8-chars)
     * @param ijmode        MODE_ID type
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getModeShift(String jobID, String ijmode) throws CLSS_Exception
    {
        try
        {
            String rtn = new String(WrapperCLSSMakeCommandModeShift(jobID, ijmode));
            WrapperCLSSIvecCommandRelease();
            return rtn;
        } catch (UnsatisfiedLinkError e)
        {
            throw new CLSS_Exception(errorMessage);
        } catch (Exception e)
        {
            throw new CLSS_Exception(stringErrorMessage);
        }
    }


    /**
     * SendDataJPEG(cmnd)
     *
     * @param jobID         job id
     * @param data_size     jpegのデータサイズ
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getSendDataJPEG(int jobID, long data_size) throws CLSS_Exception
    {
        String id;
        // The id is padded to 8 digits; data_size is forwarded unchanged as a long.
        id = String.format( "%1$08d", jobID);
        return getSendDataJPEG(id, data_size);
    }

    /**
     * SendDataJPEG(cmnd)
     *
     * @param jobID         job id (8-chars)
     * @param data_size     jpegのデータサイズ
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getSendDataJPEG(String jobID, long data_size) throws CLSS_Exception
    {
        try
        {
            // data_size is not checked here, so zero or negative values reach native as they are.
            String rtn = new String(WrapperCLSSMakeCommandSendDataJPEG(jobID, data_size));
            WrapperCLSSIvecCommandRelease();
            return rtn;
        } catch (UnsatisfiedLinkError e)
        {
            throw new CLSS_Exception(errorMessage);
        } catch (Exception e)
        {
            throw new CLSS_Exception(stringErrorMessage);
        }
    }


    /**
     * SendDataJPEGPAGE(cmnd)
     *
     * @param jobID         job id
     * @param data_size     jpegのデータサイズ
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getSendDataJPEGPAGE(int jobID, long data_size) throws CLSS_Exception
    {
        String id;
        // Same padding as the other int overloads. The JPEG page variant differs only in the
        // native builder it calls.
        id = String.format( "%1$08d", jobID);
        return getSendDataJPEGPAGE(id, data_size);
    }

    /**
     * SendDataJPEGPAGE(cmnd)
     *
     * @param jobID         job id (8-chars)
     * @param data_size     jpegのデータサイズ
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getSendDataJPEGPAGE(String jobID, long data_size) throws CLSS_Exception
    {
        try
        {
            String rtn = new String(WrapperCLSSMakeCommandSendDataJPEGPAGE(jobID, data_size));
            WrapperCLSSIvecCommandRelease();
            return rtn;
        } catch (UnsatisfiedLinkError e)
        {
            throw new CLSS_Exception(errorMessage);
        } catch (Exception e)
        {
            throw new CLSS_Exception(stringErrorMessage);
        }
    }


    /**
     * SendDataRAW(cmnd)
     *
     * @param jobID         job id
     * @param data_width    画像データの Width サイズ
     * @param data_height   画像データの Height サイズ
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getSendDataRAW(int jobID, int data_width, int data_height) throws CLSS_Exception
    {
        String id;
        // Width and height are forwarded without checks. Zero or negative sizes are not rejected
        // here.
        id = String.format( "%1$08d", jobID);
        return getSendDataRAW(id, data_width, data_height);
    }

    /**
     * SendDataRAW(cmnd)
     *
     * @param jobID         job id (8-chars)
     * @param data_width    画像データの Width サイズ
     * @param data_height   画像データの Height サイズ
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getSendDataRAW(String jobID, int data_width, int data_height) throws CLSS_Exception
    {
        try
        {
            String rtn = new String(WrapperCLSSMakeCommandSendDataRAW(jobID, data_width, data_height));
            WrapperCLSSIvecCommandRelease();
            return rtn;
        } catch (UnsatisfiedLinkError e)
        {
            throw new CLSS_Exception(errorMessage);
        } catch (Exception e)
        {
            throw new CLSS_Exception(stringErrorMessage);
        }
    }



    /**
     * SetConfigurationNS(cmnd)
     *
     * @param printSettings    CLSSPrintSettings
     * @param jobID         job id
     * @param xml           ncxml
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getSetConfigurationNS(CLSSPrintSettings printSettings, int jobID, String xml) throws CLSS_Exception
    {
        String id;
        // The id is padded; printSettings and xml are passed by reference to the String overload.
        id = String.format( "%1$08d", jobID);
        return getSetConfigurationNS(printSettings, id, xml);
    }

    /**
     * SetConfigurationNS(cmnd)
     *
     * @param printSettings    CLSSPrintSettings
     * @param jobID         job id (8-chars)
     * @param xml           ncxml
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getSetConfigurationNS(CLSSPrintSettings printSettings, String jobID, String xml) throws CLSS_Exception
    {
        try
        {
            // printSettings goes to native as the object itself, so its public fields at call time
            // are what native sees.
            String rtn = new String(WrapperCLSSMakeCommandSetConfigurationNS(printSettings, jobID, xml));
            WrapperCLSSIvecCommandRelease();
            return rtn;
        } catch (UnsatisfiedLinkError e)
        {
            throw new CLSS_Exception(errorMessage);
        } catch (Exception e)
        {
            throw new CLSS_Exception(stringErrorMessage);
        }
    }


    /**
     * SetConfigurationDevice(cmnd)
     *
     * @param printSettings    CLSSPrintSettings
     * @param jobID         job id
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getSetConfigurationDevice(CLSSPrintSettings printSettings, int jobID) throws CLSS_Exception
    {
        String id;
        // The id is padded to 8 digits before the device configuration command is built.
        id = String.format( "%1$08d", jobID);
        return getSetConfigurationDevice(printSettings, id);
    }

    /**
     * SetConfigurationDevice(cmnd)
     *
     * @param printSettings    CLSSPrintSettings
     * @param jobID         job id (8-chars)
     * @return              XML-document
     * @throws CLSS_Exception an exception of wrapper
     */
    public String getSetConfigurationDevice(CLSSPrintSettings printSettings, String jobID) throws CLSS_Exception
    {
        try
        {
            String rtn = new String(WrapperCLSSMakeCommandSetConfigurationDevice(printSettings, jobID));
            WrapperCLSSIvecCommandRelease();
            return rtn;
        } catch (UnsatisfiedLinkError e)
        {
            throw new CLSS_Exception(errorMessage);
        } catch (Exception e)
        {
            throw new CLSS_Exception(stringErrorMessage);
        }
    }



    /**
     * Shared by every builder method and called after each successful build. JNI binds native
     * methods by package, class and method name, so renaming any of these breaks linking.
     */
    public native void WrapperCLSSIvecCommandRelease();

    public native String WrapperCLSSMakeCommandStartJob( String jobID, String bidi);
    public native String WrapperCLSSMakeCommandPowerOff();
    public native String WrapperCLSSMakeCommandFRomUpMode();
    public native String WrapperCLSSMakeCommandGetConfiguration( int service_type);
    public native String WrapperCLSSMakeCommandGetCapability( int service_type);
    public native String WrapperCLSSMakeCommandEndJob( String jobID);
    public native String WrapperCLSSMakeCommandModeShift( String jobID, String ijmode);
    public native String WrapperCLSSMakeCommandSendDataJPEG( String jobID, long data_size);
    public native String WrapperCLSSMakeCommandSendDataJPEGPAGE( String jobID, long data_size);
    public native String WrapperCLSSMakeCommandSendDataRAW( String jobID, int data_width, int data_height);
    public native String WrapperCLSSMakeCommandSetConfigurationNS( CLSSPrintSettings printSettings, String jobID, String xml);
    public native String WrapperCLSSMakeCommandSetConfigurationDevice( CLSSPrintSettings printSettings, String jobID);

    static {
        // This runs once, at class initialization. If the library is missing, the
        // UnsatisfiedLinkError is thrown where the class is first used, not inside the methods
        // above. Later uses then fail with NoClassDefFoundError.
        System.loadLibrary("clsswrapper");
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
