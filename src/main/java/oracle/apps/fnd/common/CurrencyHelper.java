/*
 * Formats and parses currency amounts using a per-currency format mask and precision read from the
 * database. getCurrencyInfoFromDB fills the static mStCache with a five-element array per currency
 * code, which the format, parse and mask-building methods read before going to the database.
 * Formatting strips sign and symbol markers from an Oracle number mask, turns the rest into a Java
 * pattern, formats through OANLSServices and then re-applies the sign and symbol. Parsing works
 * the other way: it turns bracket or parenthesis notation into a leading minus, checks digit
 * grouping, then converts to canonical form for Double. getJavaFormatMask builds and caches a
 * separate 64-position Java pattern from the same data.
 */
package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;

import oracle.apps.fnd.framework.OAFwkUtils;
import oracle.apps.fnd.framework.OANLSServices;
import oracle.jbo.common.Diagnostic;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;

public class CurrencyHelper {

  public static final String RCS_ID="$Header: CurrencyHelper.java 115.16 2002/04/30 04:54:13 jdoe ship $";

  /**
   * The initializer runs once, when the class loads, and registers RCS_ID with VersionInfo under
   * this package name.
   */
  public static final boolean RCS_ID_RECORDED =

    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  /**
   * Maps a currency code to the String[5] built in getCurrencyInfoFromDB: [0] format mask, [1]
   * precision, [2] and [3] the other GET_INFO outputs, and [4] the session NLS_NUMERIC_CHARACTERS.
   * It is static, so every caller and context shares it. Entries are only added, never replaced
   * once present, because readers check it before querying.
   */
  static Hashtable  mStCache = new Hashtable();

  /**
   * Maps a currency code to the pattern from buildJavaFormatMask. Being a Hashtable, a null
   * currency code throws NullPointerException on get.
   */
  static Hashtable  mJavaFormatCache = new Hashtable();

  private boolean mDebug = false;


  /**
   * Returns null when the code is not cached and the database lookup fails, either through no
   * connection or an SQLException; nothing is cached in that case, so the next call tries the
   * database again.
   */
  public static String getCurrencyFormatMask (AppsContext ctx,

                                                String currencyCode) {

  // first try from cache

  String[] currInfo = (String[])mStCache.get(currencyCode);

  String formatMask = null;

  if (currInfo != null) {

   formatMask = currInfo[0];

  } else {

   currInfo = getCurrencyInfoFromDB(ctx, currencyCode);

   if (currInfo != null) formatMask = currInfo[0];

  }

  return formatMask;

 }

  public static String getFormattedNumericValue (

                   AppsContext ctx, String currencyCode, double numericValue)

      throws SQLException {

    String formatMask = getCurrencyFormatMask(ctx, currencyCode);

    String formattedNumericValue =

      getFormattedNumericValue(ctx, numericValue, formatMask);

    return formattedNumericValue;

  }

  public static String getFormattedNumericValue (AppsContext ctx,

                           String numericValue, String formatMask)

      throws SQLException {

    String formattedNumericValue = null ;

    // A null or empty input returns null before the profile is read.
    if (null!=numericValue && (!"".equals(numericValue))) {

      String numericChars =

        ctx.getProfileStore().getProfile("ICX_NUMERIC_CHARACTERS");

      String decimal = null;

      String group = null;

      // The first character of ICX_NUMERIC_CHARACTERS is the decimal mark and the rest is the
      // group separator; ",." gives decimal "," and group ".". If the profile is unset, both stay
      // null and toCanonicalStringNumber leaves the text unchanged, so the input must already use
      // '.' as its decimal mark.
      if (numericChars!=null){

        decimal = numericChars.substring(0,1);

        group = numericChars.substring(1);

      }

      // With ",." the text "1.234,5" becomes "1234.5" before parsing.
      Double dNumericValue =

        new

        Double(toCanonicalStringNumber(numericValue,decimal,group));

      double dValue = dNumericValue.doubleValue();

      formattedNumericValue = getFormattedNumericValue (ctx,

                                                        dValue, formatMask);

    }

    return formattedNumericValue;

  }

  public static String getFormattedNumericValue (AppsContext ctx,

                          double numericValue, String formatMask)

      throws SQLException {

    int maskLength = formatMask.length();

    int idx = -1;

    String signFormat = null;
 // XXX -, <XXX>, XXX+, +XXX

    String tempMask = formatMask;

    String currencySymbol = null;

    // The character just before the first 9 is checked for L, so the mask needs a 9 that is not
    // its first character; for "L999G999D99" idx is 1 and the character before it is "L".
    idx = formatMask.indexOf("9");

    if (formatMask.substring(idx-1,idx).equals("L")) currencySymbol = "L";

    // Only the first three characters are searched for "$", so "$" placed later in the mask is not
    // treated as a symbol, and the mask must be at least three characters long.
    idx = formatMask.substring(0,3).indexOf("$");

    if (idx != -1) currencySymbol = "$";

    // check if there is a leading/trailing sign,

    // this could be PR, MI, S

    if (formatMask.substring(maskLength-2).equals("MI")) {

            // The sign codes are cut from tempMask so that only digit and separator codes reach
            // convertOracle2JavaFormat.
            signFormat = "XXX-";

            tempMask = formatMask.substring(0, maskLength-2);

    } else if (formatMask.substring(maskLength-2).equals("PR")) {

            signFormat = "<XXX>";

            tempMask = formatMask.substring(0, maskLength-2);

    } else if (formatMask.substring(maskLength-1).equals("S")) {

      signFormat = "XXX+";

      tempMask = formatMask.substring(0, maskLength-1);

    } else if (formatMask.substring(0,1).equals("S")) {

      // A leading S is left in tempMask because convertOracle2JavaFormat drops everything before
      // the first 9 anyway.
      signFormat = "+XXX";

    }

        // Convert the Oracle Number Format to Java Decimal Format

        String javaFormatMask = convertOracle2JavaFormat(ctx, tempMask);

        Double numericObj = new Double(numericValue);

   OANLSServices nlsServices = new OANLSServices(ctx);

        String formattedNumericValue =

          nlsServices.NumberToString(numericObj, javaFormatMask);

   boolean negValue = false;

   // A leading minus from NumberToString marks a negative value; the sign codes below decide where
   // it ends up.
   if (formattedNumericValue.substring(0,1).equals("-")) negValue = true;

   // now format the number according to the mask

   if (negValue) {

     // For negatives, PR wraps the digits in angle brackets, while MI and trailing S both move the
     // minus to the end; leading S or no sign code keeps the leading minus. With MI, -12.5 under
     // "999D99" becomes "12.50-".
     if ("<XXX>".equals(signFormat))

        formattedNumericValue =

          "<"+formattedNumericValue.substring(1)+">";

     else if ("XXX-".equals(signFormat) || "XXX+".equals(signFormat) )

        formattedNumericValue =

          formattedNumericValue.substring(1)+"-";

   }  // end if negValue

   else { // positive value, pad some spaces for the sign

     // Positive values get a space where the negative marker would go, so columns line up; the S
     // forms show an explicit plus instead.
     if ("<XXX>".equals(signFormat))

        formattedNumericValue = " "+formattedNumericValue+" ";

     else if ("XXX-".equals(signFormat))

       formattedNumericValue += " ";

     else if ("XXX+".equals(signFormat)) {

       formattedNumericValue += "+";

     } // end if

     else if ("+XXX".equals(signFormat)) {

       formattedNumericValue = "+"+formattedNumericValue;

     }

   } // end else positive Value

   // check if there is a currencySymbol

   if ("$".equals(currencySymbol))

    formattedNumericValue = "$"+formattedNumericValue;

   else if ("L".equals(currencySymbol))

    formattedNumericValue =

      nlsServices.getOracleCurrencySymbol() + formattedNumericValue;

        // The symbol is added after the sign handling, so a negative PR amount with "$" reads
        // "$<12.50>".
        return formattedNumericValue;

  }

  public static double getNumericValue (AppsContext ctx,

                    String formattedValue, String currencyCode)

                throws Exception {

    // Returns 0 when either argument is null, without looking up the mask.
    double numericValue = 0;

      if (formattedValue != null && currencyCode != null) {

    String formatMask = getCurrencyFormatMask(ctx, currencyCode);

          numericValue =

            getNumericValue (ctx, formattedValue, formatMask,currencyCode);

      }

      return numericValue;

  }

  // a currency with precision 0 must not contain a decimal character

  public static double getNumericValue (AppsContext ctx,

      String formattedValue, String formatMask, String currencyCode)

                        throws Exception {

    double num;

    int idx=-1;

    int precision=0;

    ctx.getUserId();

    String numericChars = null;

    // The four-argument form reads precision from the cache or the database itself, so it needs
    // currencyCode even when a mask is passed in.
    String[] currInfo = (String[])mStCache.get(currencyCode);

    if (currInfo == null) {

     currInfo = getCurrencyInfoFromDB(ctx, currencyCode);

    }

    // get decimal characters

    OANLSServices nlsServices = new OANLSServices(ctx);

    // Separators here come from the user's NLS setting through OANLSServices, not from the
    // ICX_NUMERIC_CHARACTERS profile that the formatter reads.
    numericChars = nlsServices.getUserOracleNumericCharacters();

    String decimalChar = null;

    if ( numericChars != null )

      decimalChar = numericChars.substring(0,1);

    String origFormattedValue = formattedValue;

    precision = new Integer(currInfo[1]).intValue();

    // This check runs before trimming, so any decimal mark in a precision-0 amount is rejected,
    // and the message shows the untouched input.
    if (precision == 0 &&

        formattedValue.indexOf(decimalChar) != -1 ) {

      String errText = ctx.getResourceStore().getResourceText(

      "FND", "NO DECIMAL CURRENCY");

      Exception ex = new Exception (errText + ": " +

                                    origFormattedValue);

      throw ex;

    }

    formattedValue = formattedValue.trim();

    // remove any plus signs

    formattedValue = trimString(formattedValue, "+");

    // check for negative sign.

    // the number can be enclosed in (), [] or within

    // <> depending on the format mask

    String negSignErrToken = null;

    // A minus is accepted only as the first character and is kept as is; a minus anywhere else is
    // reported through negSignErrToken.
    if (formattedValue.indexOf("-") != -1) {

            if (formattedValue.indexOf("-") > 0)

                negSignErrToken = "-";

    }

    else if (formattedValue.indexOf("(") != -1) {

      // Parentheses are accepted only when the value starts with one; every "(" and ")" is removed
      // and a minus is prefixed, so "(1,234.50)" becomes "-1,234.50". Brackets and angle brackets
      // below follow the same pattern.
      if (formattedValue.indexOf("(") == 0) {

                formattedValue = trimString(formattedValue, "(");

                formattedValue = "-"+trimString(formattedValue, ")");



            } else {

                negSignErrToken = "(";

            }

    } else if (formattedValue.indexOf("[") != -1) {

        if (formattedValue.indexOf("[") == 0) {

                formattedValue = trimString(formattedValue, "[");

                formattedValue = "-"+trimString(formattedValue, "]");



            } else {

                negSignErrToken = "[";

            }

    } else if (formattedValue.indexOf("<") != -1) {

        if (formattedValue.indexOf("<") == 0) {

                formattedValue = trimString(formattedValue, "<");

                formattedValue = "-"+trimString(formattedValue, ">");

            } else {

                negSignErrToken = "<";

            }

    }  // done with parsing negative number formats

    if (null != negSignErrToken) {

      // substitute the &CURR_VAL and &NEG_SIGN tokens of the message

 String errText = ctx.getResourceStore().getResourceText(

   "FND", "CURR_CONVERT_NEG_FAIL");

 // "&CURR_VAL" and "&NEG_SIGN" are both 9 characters long, so idx+9 resumes just past each token.
 idx = errText.indexOf("&CURR_VAL");

 errText = errText.substring(0,idx)+formattedValue+errText.substring(idx+9);

 idx = errText.indexOf("&NEG_SIGN");

 errText = errText.substring(0, idx) +

    negSignErrToken + errText.substring(idx+9);

      Exception ex = new Exception(errText);

      throw ex;

    }

    // done with checking for negative sign.

    String groupSeparator =

      numericChars.substring(1);

    // The grouping error text is built up front, with "&AMOUNT" (7 characters) and
    // "&POS_VAL"/"&NEG_VAL" (8 each) replaced, and is thrown only if the grouping check below
    // fails.
    String errText = ctx.getResourceStore().getResourceText(

   "FND", "DYN_CURR_FAIL");

    idx = errText.indexOf("&AMOUNT");

    errText = errText.substring(0,idx)+origFormattedValue+

      errText.substring(idx+7);

    String sampleNum = "9999";

    // With precision 2, group "," and decimal ".", the sample reads "9,999.99"; precisions other
    // than 2 or 3 show "9999".
    if ( precision == 2 ) {

      sampleNum = "9"+groupSeparator+"999"+decimalChar+"99";

    }else if (precision == 3) {

      sampleNum = "9"+groupSeparator+"999"+decimalChar+"999";

    }

    idx = errText.indexOf("&POS_VAL");

    errText = errText.substring(0,idx)+sampleNum+

      errText.substring(idx+8);

    idx = errText.indexOf("&NEG_VAL");

    errText = errText.substring(0,idx)+"-"+sampleNum+

      errText.substring(idx+8);

    String left = null;

    int leftCount;

     // check if there is a thousandSeparator

    boolean hasThouSep =

      (formattedValue.indexOf(groupSeparator) != -1)?true: false;

    if (hasThouSep) {

      int gc = 0;

      // Everything up to and including the first minus is dropped; with no minus indexOf gives -1,
      // so the whole string is kept. Leading zeros are then removed so they do not shift the
      // grouping count.
      left = formattedValue.substring(formattedValue.indexOf("-")+1);

      while (left.startsWith("0"))

      left = left.substring(1);

      int decPos = left.indexOf(decimalChar);

      int groupPos =  left.indexOf(groupSeparator);

       // Grouping is only checked when no group separator follows the first decimal mark; a
       // separator inside the fraction, as in "1.234,5" with "," as group and "." as decimal,
       // throws.
       if ((decPos == -1 || groupPos == -1) ||

           (decPos != -1 && groupPos != -1 && groupPos <= decPos)) {

         leftCount = left.indexOf(decimalChar);

         if (leftCount ==-1)

           leftCount = left.length();

         left = left.substring(0, leftCount);

         gc = left.length();

         // Scanning the integer part from the right, gc-i is the 1-based position from the right
         // edge, and a separator is valid only where that is a multiple of 4. In "1,234" (gc 5)
         // the comma sits at i 1, giving 4, which passes; in "12,34" it gives 3 and throws.
         for (int i=leftCount-1; i>=0; i--) {

           if ((left.substring(i,i+1)).equals(groupSeparator)) {

             if ((gc-i)%4 != 0) {

               throw new Exception (errText);

             }

           }

           else {

             if (((gc-i)%4) == 0) gc++;

           }

         } //%4 = 0

         // All group separators are removed from the whole value, not just from the integer part
         // that was checked.
         formattedValue = trimString(formattedValue, groupSeparator);

       } // left part check for grouping seps

       else

         throw new Exception(errText);

    }

    // convert formattedValue to Canonical(aka '.') String

    formattedValue =

      toCanonicalStringNumber(formattedValue,decimalChar,groupSeparator);

    // Any character left over after the canonical conversion, such as a currency symbol, makes the
    // Double constructor throw NumberFormatException.
    num = (new Double(formattedValue)).doubleValue();

    return num;

  }

  /**
   * Removes every occurrence of removeChar by searching again after each cut;
   * trimString("1,234,5", ",") returns "12345".
   */
  private static String trimString (String inputStr,

                                    String removeChar) {

    int charIndex = inputStr.indexOf(removeChar);

    String tempStr = inputStr;

    while (charIndex != -1) {

    tempStr = tempStr.substring(0,tempStr.indexOf(removeChar)) +

          tempStr.substring(tempStr.indexOf(removeChar)+1);

      charIndex = tempStr.indexOf(removeChar);

    }

  return tempStr;

  }

  /**
   * One PL/SQL block fetches the mask, with 64 passed as the second argument of GET_FORMAT_MASK,
   * together with the three GET_INFO outputs; a second query then reads the session
   * NLS_NUMERIC_CHARACTERS. The array is cached only after both statements succeed.
   */
  private static String[] getCurrencyInfoFromDB (AppsContext ctx,

                                                 String currencyCode) {

    Connection aConn = ctx.getLocalJDBCConnection() ;

    if(null == aConn) {

      Diagnostic.println( "CurrencyHelper: "+

                          "getCurrencyFormatMask: "+

                          "getLocalJDBCConnection returned null" );

      return null;

    }

    String[] currInfo = null;

    OracleCallableStatement cStmt = null;

    PreparedStatement stmt = null;

    ResultSet rset = null;

    try {

      String sqlStmt =

        " begin " +

        "  :1 := FND_CURRENCY.GET_FORMAT_MASK(:2, 64); " +

        "  FND_CURRENCY.GET_INFO(:3, :4, :5, :6); " +

        "  end; ";

      cStmt = (OracleCallableStatement)aConn.prepareCall( sqlStmt );

      // The mask out parameter is registered with a maximum length of 100 characters.
      cStmt.registerOutParameter(   1, Types.VARCHAR, 0, 100 ); // 100: max format length

      cStmt.setString(     2, currencyCode );

      cStmt.setString(     3, currencyCode );

      cStmt.registerOutParameter(   4,  Types.NUMERIC );

      cStmt.registerOutParameter(   5,  Types.NUMERIC );

      cStmt.registerOutParameter(   6,  Types.NUMERIC );

      cStmt.execute();

      currInfo = new String[5];

      currInfo[0] = cStmt.getString( 1 );

      // Under JDBC, getInt and getDouble return 0 for a SQL NULL, so a missing value shows up as
      // "0" or "0.0" and not as null.
      currInfo[1] = Integer.toString(cStmt.getInt( 4 ));

      currInfo[2] = Integer.toString(cStmt.getInt( 5 ));

      currInfo[3] = Double.toString(cStmt.getDouble( 6 ));

      // get the value of nls numeric characters

      String nlsNumericQuery = "select value from v$nls_parameters "+

     " where parameter = 'NLS_NUMERIC_CHARACTERS' ";

      stmt = aConn.prepareStatement(nlsNumericQuery);

      ((OraclePreparedStatement)stmt).defineColumnType(1,Types.VARCHAR,64);

      rset = stmt.executeQuery();

      // If the NLS query returns no row, [4] stays null and later code falls back on profile
      // values or fails on substring.
      if (rset.next()) {

         currInfo[4] = rset.getString(1);

      }

      mStCache.put(currencyCode, currInfo);

    } catch( SQLException sqle ) {

      // The finally block still runs on this early return, so the statements are closed and the
      // connection is released.
      return null;

    } finally {

      try {

        if (cStmt != null) cStmt.close();

        if (stmt != null) stmt.close();

        if (rset != null) rset.close();

        ctx.releaseLocalJDBCConnection( aConn );

      } catch( Exception e ) {}

    }

    return  currInfo;

  }

  /**
   * Same GET_INFO call as getCurrencyInfoFromDB, but the result goes into indices 1 to 3 of a
   * four-element array, leaving [0] null, and nothing is cached.
   */
  private static String[] getPrecisionInfoFromDB (AppsContext ctx,

                                                 String currencyCode) {

    Connection aConn = ctx.getLocalJDBCConnection() ;

    if(null == aConn) {

      Diagnostic.println( "CurrencyHelper: "+

                          "getCurrencyFormatMask: "+

                          "getLocalJDBCConnection returned null" );

      return null;

    }

    String[] precisionInfo = null;

    OracleCallableStatement cStmt = null;

    ResultSet rset = null;

    try {

      String sqlStmt =

        " begin " +

        "  FND_CURRENCY.GET_INFO(:1, :2, :3, :4); " +

        "  end; ";

      cStmt = (OracleCallableStatement)aConn.prepareCall( sqlStmt );

      cStmt.setString(     1, currencyCode );

      cStmt.registerOutParameter(   2,  Types.NUMERIC );

      cStmt.registerOutParameter(   3,  Types.NUMERIC );

      cStmt.registerOutParameter(   4,  Types.NUMERIC );

      cStmt.execute();

      precisionInfo = new String[4];

      precisionInfo[1] = Integer.toString(cStmt.getInt( 2 ));

      precisionInfo[2] = Integer.toString(cStmt.getInt( 3 ));

      precisionInfo[3] = Double.toString(cStmt.getDouble( 4 ));

    } catch( SQLException sqle ) {

      return null;

    } finally {

      try {

        if (cStmt != null) cStmt.close();

        if (rset != null) rset.close();

        ctx.releaseLocalJDBCConnection( aConn );

      } catch( Exception e ) {}

    }

    return  precisionInfo;

  }

 /**
  * Everything before the first 9 is dropped, then 9, G and D become the Java pattern symbols '#',
  * ',' and '.'; "L999G999D99" becomes "###,###.##".
  */
 private static String convertOracle2JavaFormat (AppsContext ctx,

                  String oracleFormatMask) {

   String javaFormatMask = null;

   int idx = oracleFormatMask.indexOf("9");

   javaFormatMask = oracleFormatMask.substring(idx);

   // replace all the '9' in the Oracle

   // format mask with '#' (javaFormatMask)

   javaFormatMask = OAFwkUtils.replace(javaFormatMask,"9","#");

   // replace the group separator G in the

   // Oracle format mask with a comma (,)

   javaFormatMask = OAFwkUtils.replace(javaFormatMask,"G",",");

   // replace the decimal marker D in the

   // Oracle format mask with a period (.)

   javaFormatMask = OAFwkUtils.replace(javaFormatMask,"D",".");

   return javaFormatMask;

 }

 public static String getJavaFormatMask(AppsContext ctx,

                                 String currencyCode) {

   // A "" mask from buildJavaFormatMask is cached like any other, so later calls skip rebuilding
   // it.
   String javaFormatMask = (String)mJavaFormatCache.get(currencyCode);

   if (javaFormatMask == null) {

    javaFormatMask = buildJavaFormatMask(ctx, currencyCode);

    mJavaFormatCache.put(currencyCode, javaFormatMask);

   }

   return javaFormatMask;

 }

 private static String buildJavaFormatMask(AppsContext ctx,

                                 String currencyCode) {

   String formatMask = null;

   int precision=-1;

   int extPrecision=-1;

   double minUnit=-1;

   String[] currInfo = (String[])mStCache.get(currencyCode);

   if (currInfo == null) {

     currInfo = getCurrencyInfoFromDB(ctx, currencyCode);

   }

   precision = new Integer(currInfo[1]).intValue();

   extPrecision = new Integer(currInfo[2]).intValue();

   minUnit = (new Double(currInfo[3])).doubleValue();

   // build a format mask based upon currency info obtained above...

   // first set the thousands separator profile

   String dispGrpSep = null;

   String profileValue = null;

   // Group separators are put in the mask only when this profile is exactly "Y".
   dispGrpSep =

     ctx.getProfileStore().getProfile("CURRENCY:THOUSANDS_SEPARATOR");

   String numericChars = null;

   String decimalChar = null;

   String thousandSeparator = null;

   // The decimal character is needed for any precision, so the separators are read whatever
   // CURRENCY:THOUSANDS_SEPARATOR says. ICX_NUMERIC_CHARACTERS takes precedence over the database
   // value held in currInfo[4].
   {

     numericChars =

       ctx.getProfileStore().getProfile("ICX_NUMERIC_CHARACTERS");

     // if the numericChars value is not set in the

     // profile, then take it

     // from the Oracle Database Numeric Format

     if (null==numericChars) {

       numericChars = currInfo[4];

     }

     if ( numericChars != null ) {

       decimalChar = numericChars.substring(0,1);

       thousandSeparator = numericChars.substring(1);

     }

   }

   // the mask has 64 positions in total, the decimal part

   // (decimal char plus precision digits) included

    int decimalWidth = 0;

    // Precision 2 gives decimalWidth 3, so 61 positions remain for the whole part.
    if (precision > 0) decimalWidth = 1+precision;

    int wholeWidth = 64 - decimalWidth;

    // This is reached only when precision exceeds 63.
    if ( wholeWidth < 0 )

    {

      // unable to create float mask

            formatMask = "";

            return formatMask;

        }

    int i;

    // The mask starts from one mandatory units digit and grows leftward, one position per value of
    // i. With wholeWidth 9 and separators enabled, the steps are "#0", "##0", ",##0", "#,##0",
    // "##,##0" and "###,##0"; i 8 adds nothing because separators are skipped at the last
    // position.
    String mask = "0" ;

    if ( wholeWidth > 1 ) {

      for ( i = 2 ; i < wholeWidth ; i++ ) {

        // include group separators when the thousands

      // separator profile is enabled

        if ( "Y".equals(dispGrpSep) &&

             (i % 4) == 0 ) {

      if ( i < (wholeWidth - 1) ) // no group separator prefix

   mask = thousandSeparator + mask ;

        }

  // do not pad mask for the last digit

        else if ( i != wholeWidth )

            mask = "#" + mask ;

      }

    }

    // The decimal mark followed by one '0' per precision digit is appended, so precision 2 with
    // "." adds ".00".
    if ( precision > 0 ) {

      mask += decimalChar ;

      for ( i = 0 ; i < precision ; i++ )

  mask += "0" ;

    }

    formatMask = mask;

    return formatMask ;

  }

    // decimal separator of canonical numbers

    private static final char DEFAULT_JAVA_DECIMAL_SEPARATOR = '.';

    // This function takes a string input

    // and returns the Canonical(i.e. US-Locale)

    // number in string format. The input

    // argument decimalSeparator denotes the

    // decimal separator used in the string

    // number passed as an argument.

    // The returned string number

    // has the decimal separator converted to US standard

    // separator, and all the group separators removed.

    // It is used in this module to handle internationalization

    // of numbers.

    private static String toCanonicalStringNumber(

            String text, String decimal, String group) {

        // A separator stays char 0 when its argument is null or blank, so it matches no ordinary
        // character; only the first character of each argument is used.
        char decimalSeparator=0;

        char groupSeparator=0;

        if(null!=decimal && decimal.trim().length()>0){

            decimalSeparator=decimal.charAt(0);

        }

        if(null!=group && group.trim().length()>0){

            groupSeparator=group.charAt(0);

        }

        StringBuffer sb = new StringBuffer(text);

        StringBuffer result = new StringBuffer(sb.length());

        for(int i = 0; i < sb.length(); i++){

            char c = sb.charAt(i);

            // Group characters are dropped before the decimal test, so if both arguments are the
            // same character it is removed, not converted. "1.234,56" with decimal "," and group
            // "." gives "1234.56".
            if (c != groupSeparator){

                if( c == decimalSeparator ) {

                    c = DEFAULT_JAVA_DECIMAL_SEPARATOR;

                }

                result.append(c);

            }

        }

        return result.toString();

    }

 }
