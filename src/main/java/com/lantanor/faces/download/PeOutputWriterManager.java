/*
 * Keeps a class-wide registry of output writers that callers store now and fetch later, and maps
 * file extensions to MIME types. Dynamic writers are stored under a random UUID and handed out
 * once. Static writers are kept under a URL pattern and can be fetched any number of times.
 * scheduleOutput lazily starts a daemon Timer whose task calls clearOldOutputSchedule, which drops
 * stale dynamic entries and runs each dropped writer's finalize by reflection. The timer is
 * stopped once the dynamic map is empty and rebuilt by the next scheduleOutput. All state is
 * static and guarded by the class lock, and stop() resets every field to null.
 */
package com.lantanor.faces.download;

import com.lantanor.util.ReflectionUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Pattern;

public class PeOutputWriterManager {
	
        /**
         * Filled only by the static initializer at the end of the class and only read afterwards,
         * so a plain HashMap is enough. Keys are lower-case extensions without the dot, and
         * lookups are case-sensitive, so "PDF" is not found.
         */
        private static Map<String, String> mimeTipe = new HashMap<String, String>();

        /**
         * Used for both the first delay and the period of the sweep timer, in minutes.
         */
        private static final long MINUTES_TASK_DELAY = 1L;
        /**
         * Age limit for dynamic entries, in minutes. With both constants at 1, an entry stored
         * just after a sweep is removed by the second sweep after that, so it lives between one
         * and two minutes.
         */
        private static final long MAX_MINUTES_OUTPUT = 1L;
        
        /**
         * Backslashes are doubled because this is a replaceAll replacement string, where a
         * backslash escapes the next character. The stored pattern ends up as [\w\s!@#%&=?_-]*,
         * which excludes '/' and '.'.
         */
        private static final String REG_TO_ASTERISK = "[\\\\w\\\\s!@#%&=?_-]*";
        
        /**
         * Null until the first scheduleOutput and again after stop(); every reader checks for null
         * before using it.
         */
        private static Map<UUID, TimedOutput> outputSchedule;
        /**
         * Keys are regular expressions produced by scheduleStaticOutput, not the raw patterns
         * passed in by callers.
         */
        private static Map<String, IPeOutputWriter> staticWriters;
        
        /**
         * scheduleTask and timer are created together; a null scheduleTask means no sweep is
         * running and tells scheduleOutput to start one.
         */
        private static PeOutputWriterManager.ScheduleTimerTask scheduleTask;
        private static Timer timer;
        
        /**
         * Expects the bare extension. A null or unlisted extension falls back to
         * application/octet-stream, so callers never receive null.
         */
        public static String getMimeType(String estensione){
		if(estensione	!= null && mimeTipe.containsKey(estensione) )
			return mimeTipe.get(estensione);
		// The same default is also stored explicitly for extensions such as "bin" and "exe".
		return "application/octet-stream";
	}
        
        /**
         * Schedule output object to be read in a temporary location
         * @param outputWriter
         * @return an id for later retrieving
         */
        public static synchronized String scheduleOutput( IPeOutputWriter outputWriter ){
        	    // Created lazily, so stop() can null it and a later call rebuilds it.
        	    if( outputSchedule == null ){
        	    	outputSchedule = new Hashtable<UUID, PeOutputWriterManager.TimedOutput>();
        	    }
        	    // Starts the sweep only if none is running, either because this is the first call
        	    // or because analiseTask or stop() has cleared it.
        	    if( scheduleTask == null ){
        	    	scheduleTask = new PeOutputWriterManager.ScheduleTimerTask();
        	    	// The true flag runs the timer on a daemon thread, so a pending sweep does not
        	    	// keep the JVM alive.
        	    	timer = new Timer( true );
        	    	// 1 * 60 * 1000 = 60000 ms, used as both the first delay and the period.
        	    	long delay = MINUTES_TASK_DELAY * 60 * 1000;
        	    	timer.schedule( scheduleTask, delay, delay );
        	    }
        	    TimedOutput timedOutput = new TimedOutput();
        	    timedOutput.outputWriter = outputWriter;
        	    // clearOldOutputSchedule compares this time against the current time minus the age
        	    // limit.
        	    timedOutput.time = System.currentTimeMillis();
        	    // The random UUID is both the map key and the handle returned as a string; callers
        	    // pass that string back to getScheduledOutputWriter.
        	    UUID id = UUID.randomUUID();
        	    outputSchedule.put( id, timedOutput );
        	    // The string form is what isValidScheduledOutputWriter and
        	    // getScheduledOutputWriter parse back with UUID.fromString.
        	    return id.toString();
        }
        
        /**
         * Schedule a no dynamic output, matched by a request pattern where '*' is a wildcard.
         * @param requestRE
         * @param outputWriter
         */
        public static synchronized void scheduleStaticOutput( String requestRE, IPeOutputWriter outputWriter ){
        	// Created lazily; stop() discards it along with every registered pattern.
        	if( staticWriters == null ){
        		staticWriters = new Hashtable<String, IPeOutputWriter>();
        	}
        	// A null or empty pattern is ignored without error, and the writer is not stored.
        	if( requestRE != null && requestRE.length() > 0 ){
        		requestRE = requestRE.replaceAll( "\\*", REG_TO_ASTERISK );
        		// Registering the same resulting pattern again replaces the earlier writer.
        		staticWriters.put( requestRE, outputWriter );
        	}
        }
        
        /**
         * Tell whether an id refers to a scheduled object
         * @param outputID
         * @return
         */
        public static synchronized boolean isValidScheduledOutputWriter( String outputID ){
        	 // Synchronized like the other calls, so stop() cannot clear the field in between. A
        	 // malformed id yields false instead of an exception.
        	 if( outputSchedule != null && outputID != null ){
        		 try{
        			 // This throws IllegalArgumentException for a malformed id, and the empty
        			 // catch turns that into false.
        			 UUID id = UUID.fromString( outputID );
        			 // Only checks the id and leaves the entry in place, so a later
        			 // getScheduledOutputWriter can still fetch it until the sweep expires it.
        			 return outputSchedule.containsKey( id );
        		 }catch( IllegalArgumentException exc ){
        		 }
        	 }
        	 return false;
        }
        
        /**
         * Get the produce output writer resulting from registration of writer
         * @param outputID
         * @return
         */
        public static synchronized IPeOutputWriter getScheduledOutputWriter( String outputID ){
        	if( outputID != null ){
        		// Unlike isValidScheduledOutputWriter, a malformed id throws
        		// IllegalArgumentException to the caller here.
        		UUID id = UUID.fromString(outputID);
        		if( outputSchedule != null && outputSchedule.containsKey( id ) ){
           	    	// Removing the entry makes retrieval one-shot: a second call with the same id
           	    	// returns null.
           	    	TimedOutput timedOutput = outputSchedule.remove( id );
           	    	// If this was the last dynamic entry, the sweep timer is cancelled now instead
           	    	// of idling until the next run.
           	    	analiseTask();
           	    	return timedOutput.outputWriter;
        		}
        	}
        	// Also returned when the id is unknown, already fetched, expired, or nothing has been
        	// scheduled yet.
        	return null;
        }
        
        /**
         * Get a scheduled output writer
         * @param url
         * @return
         */
        public static synchronized IPeOutputWriter getScheduledStaticOutputWriter( String url ){
        	// A null or empty URL and an empty registry are treated the same: no writer.
        	if( staticWriters == null || url == null || url.length() <= 0 ){
        		return null;
        	}
        	//retrieving writer
        	for( String patternRE : staticWriters.keySet() ){
        		// Pattern.matches needs the whole URL to match and compiles the pattern on every
        		// call. Hashtable key order is not defined, so when several patterns match, which
        		// writer is returned is not fixed.
        		if( Pattern.matches( patternRE, url ) ){
        			return staticWriters.get( patternRE );
        		}
        	}
        	return null;
        }
        
        /**
         * Arresta download timer
         */
        private static void analiseTask(){
        	// Runs only when the map exists and is empty. Callers hold the class lock, and this
        	// method has no lock of its own.
        	if( outputSchedule != null && outputSchedule.isEmpty() ){
        		// cancel() returns true only if runs were still pending; only then is the
        		// reference dropped and the timer's thread ended, so scheduleOutput builds a new
        		// task and timer.
        		if( scheduleTask.cancel() ){
        			scheduleTask = null;
        			timer.cancel();
        		}
        	}
        }
        
        /**
         * Clear outputs in schedule older that MAX_MINUTES_OUTPUT minutes
         */
        private static synchronized void clearOldOutputSchedule(){
        	if( outputSchedule != null ){
        		// For example, if now is 1,000,000 ms, oldestTime is 940,000 ms, and any entry
        		// stored before that is removed.
        		long oldestTime = System.currentTimeMillis() - ( MAX_MINUTES_OUTPUT * 60 * 1000  );
        		// Removal goes through the iterator, which the fail-fast key-set iterator allows
        		// during iteration; the class lock keeps the public methods from changing the map
        		// at the same time.
        		Iterator<UUID> iterator = outputSchedule.keySet().iterator(); 
        		while( iterator.hasNext() ){
        			UUID id = iterator.next();
        			// The lookup cannot return null here, because only this loop removes entries
        			// while the lock is held.
        			TimedOutput timedOutput = outputSchedule.get( id );
        			if( timedOutput.time < oldestTime ){
        				iterator.remove(); //remove entry
        				// The entry is taken out of the map first, so no caller can fetch a writer
        				// whose resources are being released.
        				timedOutput.close(); // closing streams if necessary
        			}
        		}
        		// Called once after the whole pass, so the timer stops only if every entry has
        		// expired.
        		analiseTask();
        	}
        }
	
        /**
         * Stopping writers
         */
        public static synchronized void stop(){
        	// The task and the timer are both cancelled and nulled, so the next scheduleOutput
        	// starts a fresh sweep.
        	if( scheduleTask != null ){
        		scheduleTask.cancel();
        		scheduleTask = null;
        	}
        	if( timer != null ){
        		timer.cancel();
        		timer = null;
        	}
        	if( outputSchedule != null ){
        		// Entries are discarded without running their writers' finalize, unlike the expiry
        		// path in clearOldOutputSchedule.
        		outputSchedule.clear();
        		outputSchedule = null;
        	}
        	if( staticWriters != null ){
        		// Static patterns do not survive stop() and have to be registered again.
        		staticWriters.clear();
        		staticWriters = null;
        	}
        }
        
        
        /**
         * Timed output writer
         *
         */
        private static final class TimedOutput{
        	/**
        	 * The stored writer, handed back by getScheduledOutputWriter or released by close()
        	 * when the entry expires.
        	 */
        	IPeOutputWriter outputWriter;
        	/**
        	 * Creation time in epoch milliseconds, set from System.currentTimeMillis in
        	 * scheduleOutput.
        	 */
        	long time;
			/**
			 * Releases an expired writer by calling its no-argument finalize method, looked up
			 * through ReflectionUtils on the writer's runtime class.
			 */
			void close(){
        		try {
        			Method m = ReflectionUtils.getDeclaredMethod( outputWriter.getClass(), "finalize", new Class[0] );
        			// finalize is protected, so it has to be made accessible before it can be
        			// invoked from here.
        			m.setAccessible( true );
        			m.invoke( outputWriter );
				} catch (Exception e) {
					// Any failure is printed and swallowed, including a failed lookup or an
					// exception thrown by finalize, so one writer cannot stop the sweep.
					e.printStackTrace();
				}
        	}
        }
        
        /**
         * Timer task for checking outputSchedule validity
         *
         */
        private static final class ScheduleTimerTask extends TimerTask{
			/* (non-Javadoc)
			 * @see java.util.TimerTask#run()
			 */
			@Override
			public void run() {
				// Runs on the timer thread and takes the class lock through the synchronized
				// clearOldOutputSchedule, so it waits for any public call in progress.
				clearOldOutputSchedule();
			}
        }
        
        static {
                // Keys are lower-case extensions without the leading dot, and several extensions
                // can share one type; getMimeType only reads this table.
                mimeTipe.put("323", "text/h323");
                mimeTipe.put("acx", "application/internet-property-stream");
                mimeTipe.put("ai", "application/postscript");
                mimeTipe.put("aif", "audio/x-aiff");
                mimeTipe.put("aifc", "audio/x-aiff");
                mimeTipe.put("aiff", "audio/x-aiff");
                mimeTipe.put("asf", "video/x-ms-asf");
                mimeTipe.put("asr", "video/x-ms-asf");
                mimeTipe.put("asx", "video/x-ms-asf");
                mimeTipe.put("au", "audio/basic");
                mimeTipe.put("avi", "video/x-msvideo");
                mimeTipe.put("axs", "application/olescript");
                mimeTipe.put("bas", "text/plain");
                mimeTipe.put("bcpio", "application/x-bcpio");
                mimeTipe.put("bin", "application/octet-stream");
                mimeTipe.put("bmp", "image/bmp");
                mimeTipe.put("c", "text/plain");
                mimeTipe.put("cat", "application/vnd.ms-pkiseccat");
                mimeTipe.put("cdf", "application/x-cdf");
                mimeTipe.put("cer", "application/x-x509-ca-cert");
                mimeTipe.put("class", "application/octet-stream");
                mimeTipe.put("clp", "application/x-msclip");
                mimeTipe.put("cmx", "image/x-cmx");
                mimeTipe.put("cod", "image/cis-cod");
                mimeTipe.put("cpio", "application/x-cpio");
                mimeTipe.put("crd", "application/x-mscardfile");
                mimeTipe.put("crl", "application/pkix-crl");
                mimeTipe.put("crt", "application/x-x509-ca-cert");
                mimeTipe.put("csh", "application/x-csh");
                mimeTipe.put("css", "text/css");
                mimeTipe.put("dcr", "application/x-director");
                mimeTipe.put("der", "application/x-x509-ca-cert");
                mimeTipe.put("dir", "application/x-director");
                mimeTipe.put("dll", "application/x-msdownload");
                mimeTipe.put("dms", "application/octet-stream");
                mimeTipe.put("doc", "application/msword");
                mimeTipe.put("docx", "application/msword");
                mimeTipe.put("dot", "application/msword");
                mimeTipe.put("dvi", "application/x-dvi");
                mimeTipe.put("dxr", "application/x-director");
                mimeTipe.put("eps", "application/postscript");
                mimeTipe.put("etx", "text/x-setext");
                mimeTipe.put("evy", "application/envoy");
                mimeTipe.put("exe", "application/octet-stream");
                mimeTipe.put("fif", "application/fractals");
                mimeTipe.put("flr", "x-world/x-vrml");
                mimeTipe.put("gif", "image/gif");
                mimeTipe.put("gtar", "application/x-gtar");
                mimeTipe.put("gz", "application/x-gzip");
                mimeTipe.put("h", "text/plain");
                mimeTipe.put("hdf", "application/x-hdf");
                mimeTipe.put("hlp", "application/winhlp");
                mimeTipe.put("hqx", "application/mac-binhex40");
                mimeTipe.put("hta", "application/hta");
                mimeTipe.put("htc", "text/x-component");
                mimeTipe.put("htm", "text/html");
                mimeTipe.put("html", "text/html");
                mimeTipe.put("htt", "text/webviewhtml");
                mimeTipe.put("ico", "image/x-icon");
                mimeTipe.put("ief", "image/ief");
                mimeTipe.put("iii", "application/x-iphone");
                mimeTipe.put("ins", "application/x-internet-signup");
                mimeTipe.put("isp", "application/x-internet-signup");
                mimeTipe.put("jfif", "image/pipeg");
                mimeTipe.put("jpe", "image/jpeg");
                mimeTipe.put("jpeg", "image/jpeg");
                mimeTipe.put("jpg", "image/jpeg");
                mimeTipe.put("js", "application/x-javascript");
                mimeTipe.put("latex", "application/x-latex");
                mimeTipe.put("lha", "application/octet-stream");
                mimeTipe.put("lsf", "video/x-la-asf");
                mimeTipe.put("lsx", "video/x-la-asf");
                mimeTipe.put("lzh", "application/octet-stream");
                mimeTipe.put("m13", "application/x-msmediaview");
                mimeTipe.put("m14", "application/x-msmediaview");
                mimeTipe.put("m3u", "audio/x-mpegurl");
                mimeTipe.put("man", "application/x-troff-man");
                mimeTipe.put("mdb", "application/x-msaccess");
                mimeTipe.put("me", "application/x-troff-me");
                mimeTipe.put("mht", "message/rfc822");
                mimeTipe.put("mhtml", "message/rfc822");
                mimeTipe.put("mid", "audio/mid");
                mimeTipe.put("mny", "application/x-msmoney");
                mimeTipe.put("mov", "video/quicktime");
                mimeTipe.put("movie", "video/x-sgi-movie");
                mimeTipe.put("mp2", "video/mpeg");
                mimeTipe.put("mp3", "audio/mpeg");
                mimeTipe.put("mpa", "video/mpeg");
                mimeTipe.put("mpe", "video/mpeg");
                mimeTipe.put("mpeg", "video/mpeg");
                mimeTipe.put("mpg", "video/mpeg");
                mimeTipe.put("mpp", "application/vnd.ms-project");
                mimeTipe.put("mpv2", "video/mpeg");
                mimeTipe.put("ms", "application/x-troff-ms");
                mimeTipe.put("mvb", "application/x-msmediaview");
                mimeTipe.put("nws", "message/rfc822");
                mimeTipe.put("oda", "application/oda");
                mimeTipe.put("p10", "application/pkcs10");
                mimeTipe.put("p12", "application/x-pkcs12");
                mimeTipe.put("p7b", "application/x-pkcs7-certificates");
                mimeTipe.put("p7c", "application/x-pkcs7-mime");
                mimeTipe.put("p7m", "application/x-pkcs7-mime");
                mimeTipe.put("p7r", "application/x-pkcs7-certreqresp");
                mimeTipe.put("p7s", "application/x-pkcs7-signature");
                mimeTipe.put("pbm", "image/x-portable-bitmap");
                mimeTipe.put("pdf", "application/pdf");
                mimeTipe.put("pfx", "application/x-pkcs12");
                mimeTipe.put("pgm", "image/x-portable-graymap");
                mimeTipe.put("pko", "application/ynd.ms-pkipko");
                mimeTipe.put("pma", "application/x-perfmon");
                mimeTipe.put("pmc", "application/x-perfmon");
                mimeTipe.put("pml", "application/x-perfmon");
                mimeTipe.put("pmr", "application/x-perfmon");
                mimeTipe.put("pmw", "application/x-perfmon");
                mimeTipe.put("pnm", "image/x-portable-anymap");
                mimeTipe.put("pot", "application/vnd.ms-powerpoint");
                mimeTipe.put("ppm", "image/x-portable-pixmap");
                mimeTipe.put("pps", "application/vnd.ms-powerpoint");
                mimeTipe.put("ppt", "application/vnd.ms-powerpoint");
                mimeTipe.put("prf", "application/pics-rules");
                mimeTipe.put("ps", "application/postscript");
                mimeTipe.put("pub", "application/x-mspublisher");
                mimeTipe.put("qt", "video/quicktime");
                mimeTipe.put("ra", "audio/x-pn-realaudio");
                mimeTipe.put("ram", "audio/x-pn-realaudio");
                mimeTipe.put("ras", "image/x-cmu-raster");
                mimeTipe.put("rgb", "image/x-rgb");
                mimeTipe.put("rmi", "audio/mid");
                mimeTipe.put("roff", "application/x-troff");
                mimeTipe.put("rtf", "application/rtf");
                mimeTipe.put("rtx", "text/richtext");
                mimeTipe.put("scd", "application/x-msschedule");
                mimeTipe.put("sct", "text/scriptlet");
                mimeTipe.put("setpay", "application/set-payment-initiation");
                mimeTipe.put("setreg", "application/set-registration-initiation");
                mimeTipe.put("sh", "application/x-sh");
                mimeTipe.put("shar", "application/x-shar");
                mimeTipe.put("sit", "application/x-stuffit");
                mimeTipe.put("snd", "audio/basic");
                mimeTipe.put("spc", "application/x-pkcs7-certificates");
                mimeTipe.put("spl", "application/futuresplash");
                mimeTipe.put("src", "application/x-wais-source");
                mimeTipe.put("sst", "application/vnd.ms-pkicertstore");
                mimeTipe.put("stl", "application/vnd.ms-pkistl");
                mimeTipe.put("stm", "text/html");
                mimeTipe.put("svg", "image/svg+xml");
                mimeTipe.put("sv4cpio", "application/x-sv4cpio");
                mimeTipe.put("sv4crc", "application/x-sv4crc");
                mimeTipe.put("swf", "application/x-shockwave-flash");
                mimeTipe.put("t", "application/x-troff");
                mimeTipe.put("tar", "application/x-tar");
                mimeTipe.put("tcl", "application/x-tcl");
                mimeTipe.put("tex", "application/x-tex");
                mimeTipe.put("texi", "application/x-texinfo");
                mimeTipe.put("texinfo", "application/x-texinfo");
                mimeTipe.put("tgz", "application/x-compressed");
                mimeTipe.put("tif", "image/tiff");
                mimeTipe.put("tiff", "image/tiff");
                mimeTipe.put("tr", "application/x-troff");
                mimeTipe.put("trm", "application/x-msterminal");
                mimeTipe.put("tsv", "text/tab-separated-values");
                mimeTipe.put("txt", "text/plain");
                mimeTipe.put("uls", "text/iuls");
                mimeTipe.put("ustar", "application/x-ustar");
                mimeTipe.put("vcf", "text/x-vcard");
                mimeTipe.put("vrml", "x-world/x-vrml");
                mimeTipe.put("wav", "audio/x-wav");
                mimeTipe.put("wcm", "application/vnd.ms-works");
                mimeTipe.put("wdb", "application/vnd.ms-works");
                mimeTipe.put("wks", "application/vnd.ms-works");
                mimeTipe.put("wmf", "application/x-msmetafile");
                mimeTipe.put("wps", "application/vnd.ms-works");
                mimeTipe.put("wri", "application/x-mswrite");
                mimeTipe.put("wrl", "x-world/x-vrml");
                mimeTipe.put("wrz", "x-world/x-vrml");
                mimeTipe.put("xaf", "x-world/x-vrml");
                mimeTipe.put("xbm", "image/x-xbitmap");
                mimeTipe.put("xla", "application/vnd.ms-excel");
                mimeTipe.put("xlc", "application/vnd.ms-excel");
                mimeTipe.put("xlm", "application/vnd.ms-excel");
                mimeTipe.put("xls", "application/vnd.ms-excel");
                mimeTipe.put("xlsx", "application/vnd.ms-excel");
                mimeTipe.put("xlt", "application/vnd.ms-excel");
                mimeTipe.put("xlw", "application/vnd.ms-excel");
                mimeTipe.put("xof", "x-world/x-vrml");
                mimeTipe.put("xpm", "image/x-xpixmap");
                mimeTipe.put("xwd", "image/x-xwindowdump");
                mimeTipe.put("z", "application/x-compress");
                mimeTipe.put("zip", "application/zip");
        }
}
