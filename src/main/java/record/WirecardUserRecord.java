/*
 * Holds one user's personal, document, phone and address data as nullable strings, and moves it
 * between two key/value containers and a set of checks. fromDicto and fromDataStruct fill the
 * fields from entries whose keys are the field names with a "wu_" prefix, and toDataStructure
 * writes the non-null fields back under the same keys. validateContent checks the fields that are
 * set and returns the first error message, or null. The static parse helpers turn free-text input
 * into normalized strings, which they append to a caller-supplied list.
 */
package record;

import java.util.List;

import protocol.data.WirecardUserProtocol;

import util.DataStruct;
import util.Dicto;
import util.GregorianDate;
import util.ParseUnsignedInteger;
import util.StringTool;

public class WirecardUserRecord implements WirecardUserProtocol
  {
  /**
   * Every field uses the same "wu_"-prefixed key in fromDicto, fromDataStruct and toDataStructure,
   * so a new field needs a case in both loaders, a line in toDataStructure and, if it has a rule,
   * a check in validateContent. Null means "not provided" everywhere in this class.
   */
  public String wcidcus = null;
  public String ownid = null;
  public String wcidacc = null;
  public String accaccesstoken = null;

  public String channelid = null;
  public String emailaddress = null;
  public String name = null;
  public String lastname = null;
  public String taxtype = null;
  public String taxnumber = null;
  public String doctype = null;
  public String docnumber = null;
  public String docissuer = null;
  public String docdate = null;
  public String birthdate = null;

  public String phonecountry = null;
  public String phonearea = null;
  public String phonenumber = null;
  public String addressstreet = null;
  public String addressnumber = null;
  public String addressdistrict = null;
  public String addresszip = null;
  public String addresscity = null;
  public String addressstate = null;
  public String addresscountry = null;

  // --------------------------------------------------------------------------

  public void fromDicto(Dicto dicto)
    {
    // Column 0 of each row is the key and column 1 is the value. Unknown keys are ignored, and if
    // a key appears more than once the later row wins. Fields whose keys are absent keep the value
    // the object already had.
    for (int i=0;i<dicto.count();i++)
      {
      String key = dicto.getString(i,0);
      // A switch on a null String throws NullPointerException, so rows with no key are skipped
      // here.
      if (key != null)
        switch (key)
          {
          case "wu_wcidcus": this.wcidcus = dicto.getString(i,1); break;
          case "wu_ownid": this.ownid = dicto.getString(i,1); break;
          case "wu_wcidacc": this.wcidacc = dicto.getString(i,1); break;
          case "wu_accaccesstoken": this.accaccesstoken = dicto.getString(i,1); break;

          case "wu_channelid": this.channelid = dicto.getString(i,1); break;
          case "wu_emailaddress": this.emailaddress = dicto.getString(i,1); break;
          case "wu_name": this.name = dicto.getString(i,1); break;
          case "wu_lastname": this.lastname = dicto.getString(i,1); break;
          case "wu_taxtype": this.taxtype = dicto.getString(i,1); break;
          case "wu_taxnumber": this.taxnumber = dicto.getString(i,1); break;
          case "wu_doctype": this.doctype = dicto.getString(i,1); break;
          case "wu_docnumber": this.docnumber = dicto.getString(i,1); break;
          case "wu_docissuer": this.docissuer = dicto.getString(i,1); break;
          case "wu_docdate": this.docdate = dicto.getString(i,1); break;
          case "wu_birthdate": this.birthdate = dicto.getString(i,1); break;

          case "wu_phonecountry": this.phonecountry = dicto.getString(i,1); break;
          case "wu_phonearea": this.phonearea = dicto.getString(i,1); break;
          case "wu_phonenumber": this.phonenumber = dicto.getString(i,1); break;
          case "wu_addressstreet": this.addressstreet = dicto.getString(i,1); break;
          case "wu_addressnumber": this.addressnumber = dicto.getString(i,1); break;
          case "wu_addressdistrict": this.addressdistrict = dicto.getString(i,1); break;
          case "wu_addresszip": this.addresszip = dicto.getString(i,1); break;
          case "wu_addresscity": this.addresscity = dicto.getString(i,1); break;
          case "wu_addressstate": this.addressstate = dicto.getString(i,1); break;
          case "wu_addresscountry": this.addresscountry = dicto.getString(i,1); break;
          }
      }

    // empty values become null
    if (this.wcidcus != null && this.wcidcus.length() == 0) this.wcidcus = null;
    // After this blanking, the empty-string checks in validateContent can only fail for values
    // that were set in some other way, such as through fromDataStruct or direct assignment.
    if (this.ownid != null && this.ownid.length() == 0) this.ownid = null;
    if (this.wcidacc != null && this.wcidacc.length() == 0) this.wcidacc = null;
    if (this.accaccesstoken != null && this.accaccesstoken.length() == 0) this.accaccesstoken = null;

    if (this.channelid != null && this.channelid.length() == 0) this.channelid = null;
    if (this.emailaddress != null && this.emailaddress.length() == 0) this.emailaddress = null;
    if (this.name != null && this.name.length() == 0) this.name = null;
    if (this.lastname != null && this.lastname.length() == 0) this.lastname = null;
    if (this.taxtype != null && this.taxtype.length() == 0) this.taxtype = null;
    if (this.taxnumber != null && this.taxnumber.length() == 0) this.taxnumber = null;
    if (this.doctype != null && this.doctype.length() == 0) this.doctype = null;
    if (this.docnumber != null && this.docnumber.length() == 0) this.docnumber = null;
    if (this.docissuer != null && this.docissuer.length() == 0) this.docissuer = null;
    if (this.docdate != null && this.docdate.length() == 0) this.docdate = null;
    if (this.birthdate != null && this.birthdate.length() == 0) this.birthdate = null;

    if (this.phonecountry != null && this.phonecountry.length() == 0) this.phonecountry = null;
    if (this.phonearea != null && this.phonearea.length() == 0) this.phonearea = null;
    if (this.phonenumber != null && this.phonenumber.length() == 0) this.phonenumber = null;
    if (this.addressstreet != null && this.addressstreet.length() == 0) this.addressstreet = null;
    if (this.addressnumber != null && this.addressnumber.length() == 0) this.addressnumber = null;
    if (this.addressdistrict != null && this.addressdistrict.length() == 0) this.addressdistrict = null;
    if (this.addresszip != null && this.addresszip.length() == 0) this.addresszip = null;
    if (this.addresscity != null && this.addresscity.length() == 0) this.addresscity = null;
    if (this.addressstate != null && this.addressstate.length() == 0) this.addressstate = null;
    if (this.addresscountry != null && this.addresscountry.length() == 0) this.addresscountry = null;
    }

  /**
   * Same key mapping as fromDicto, but empty strings are kept as they are rather than turned into
   * null, so validateContent will reject them where it checks length.
   */
  public void fromDataStruct(DataStruct data)
    {
    for (int i = 0; i < data.countData(); i++)
      {
      String key = data.getKey(i);
      if (key != null)
        {
        // The entry is fetched for every non-null key, including keys that match no case.
        DataStruct item = data.getData(i);
        switch (key)
          {
          case "wu_wcidcus": this.wcidcus = item.getElement(); break;
          case "wu_ownid": this.ownid = item.getElement(); break;
          case "wu_wcidacc": this.wcidacc = item.getElement(); break;
          case "wu_accaccesstoken": this.accaccesstoken = item.getElement(); break;

          case "wu_channelid": this.channelid = item.getElement(); break;
          case "wu_emailaddress": this.emailaddress = item.getElement(); break;
          case "wu_name": this.name = item.getElement(); break;
          case "wu_lastname": this.lastname = item.getElement(); break;
          case "wu_taxtype": this.taxtype = item.getElement(); break;
          case "wu_taxnumber": this.taxnumber = item.getElement(); break;
          case "wu_doctype": this.doctype = item.getElement(); break;
          case "wu_docnumber": this.docnumber = item.getElement(); break;
          case "wu_docissuer": this.docissuer = item.getElement(); break;
          case "wu_docdate": this.docdate = item.getElement(); break;
          case "wu_birthdate": this.birthdate = item.getElement(); break;

          case "wu_phonecountry": this.phonecountry = item.getElement(); break;
          case "wu_phonearea": this.phonearea = item.getElement(); break;
          case "wu_phonenumber": this.phonenumber = item.getElement(); break;
          case "wu_addressstreet": this.addressstreet = item.getElement(); break;
          case "wu_addressnumber": this.addressnumber = item.getElement(); break;
          case "wu_addressdistrict": this.addressdistrict = item.getElement(); break;
          case "wu_addresszip": this.addresszip = item.getElement(); break;
          case "wu_addresscity": this.addresscity = item.getElement(); break;
          case "wu_addressstate": this.addressstate = item.getElement(); break;
          case "wu_addresscountry": this.addresscountry = item.getElement(); break;
          }
        }
      }
    }

  /**
   * Only non-null fields are written, so a field cleared to null is left out of the output rather
   * than written as empty.
   */
  public void toDataStructure(DataStruct data)
    {
    if (this.wcidcus != null) data.setData("wu_wcidcus", this.wcidcus);
    if (this.ownid != null) data.setData("wu_ownid", this.ownid);
    if (this.wcidacc != null) data.setData("wu_wcidacc", this.wcidacc);
    if (this.accaccesstoken != null) data.setData("wu_accaccesstoken", this.accaccesstoken);

    if (this.channelid != null) data.setData("wu_channelid", this.channelid);
    if (this.emailaddress != null) data.setData("wu_emailaddress", this.emailaddress);
    if (this.name != null) data.setData("wu_name", this.name);
    if (this.lastname != null) data.setData("wu_lastname", this.lastname);
    if (this.taxtype != null) data.setData("wu_taxtype", this.taxtype);
    if (this.taxnumber != null) data.setData("wu_taxnumber", this.taxnumber);
    if (this.doctype != null) data.setData("wu_doctype", this.doctype);
    if (this.docnumber != null) data.setData("wu_docnumber", this.docnumber);
    if (this.docissuer != null) data.setData("wu_docissuer", this.docissuer);
    if (this.docdate != null) data.setData("wu_docdate", this.docdate);
    if (this.birthdate != null) data.setData("wu_birthdate", this.birthdate);

    if (this.phonecountry != null) data.setData("wu_phonecountry", this.phonecountry);
    if (this.phonearea != null) data.setData("wu_phonearea", this.phonearea);
    if (this.phonenumber != null) data.setData("wu_phonenumber", this.phonenumber);
    if (this.addressstreet != null) data.setData("wu_addressstreet", this.addressstreet);
    if (this.addressnumber != null) data.setData("wu_addressnumber", this.addressnumber);
    if (this.addressdistrict != null) data.setData("wu_addressdistrict", this.addressdistrict);
    if (this.addresszip != null) data.setData("wu_addresszip", this.addresszip);
    if (this.addresscity != null) data.setData("wu_addresscity", this.addresscity);
    if (this.addressstate != null) data.setData("wu_addressstate", this.addressstate);
    if (this.addresscountry != null) data.setData("wu_addresscountry", this.addresscountry);
    }

  // --------------------------------------------------------------------------

  public String validateContent()
    {
    // Checks run in this fixed order and return only the first failing message, in Portuguese for
    // display. A null field counts as not provided and passes every check.
    if (this.name != null && this.name.length() == 0) return "Nome inválido";
    if (this.lastname != null && this.lastname.length() == 0) return "Sobrenome inválido";
    if (this.emailaddress != null && (this.emailaddress.length() == 0 || !this.emailaddress.contains("@"))) 
      return "Email inválido";
    // The type is lower-cased before comparing, so "CPF" and "cpf" are both accepted; anything
    // other than cpf or cnpj fails.
    if (this.taxtype != null && !"cpf".equals(this.taxtype.toLowerCase()) &&
       !"cnpj".equals(this.taxtype.toLowerCase()))
      return "Emissor do documento inválido";
    // The number must be non-empty and pass StringTool.isInteger, so a formatted value such as one
    // with dots and a dash fails here, while the plain digits from parseTaxnumber's first element
    // would be the candidate to store.
    if (this.taxnumber != null && (this.taxnumber.length() == 0 || !StringTool.isInteger(this.taxnumber)))
      return "Número do documento inválido";
    if (this.doctype != null && !"cpf".equals(this.doctype.toLowerCase()) &&
       !"cnpj".equals(this.doctype.toLowerCase()))
      return "Emissor do documento inválido";
    if (this.docnumber != null && (this.docnumber.length() == 0 || !StringTool.isInteger(this.docnumber)))
      return "Número do documento inválido";
    if (this.docissuer != null && this.docissuer.length() == 0)
      return "Emissor do documento inválido";
    if (this.docdate != null)
      {
      // Only the year of the parsed date is checked: it must fall in 1900..3000 inclusive.
      GregorianDate date = new GregorianDate(5, this.docdate);
      if (date.getYear() < 1900 || date.getYear() > 3000)
        return "Data do documento inválida";
      }
    if (this.birthdate != null)
      {
      GregorianDate date = new GregorianDate(5, this.birthdate);
      if (date.getYear() < 1900 || date.getYear() > 3000)
        return "Data de nascimento inválida";
      }

    // Country, area and number must each be non-empty and pass StringTool.isInteger, which fits
    // the digit-only parts produced by parsePhone.
    if (this.phonecountry != null && (this.phonecountry.length() == 0 || !StringTool.isInteger(this.phonecountry)))
      return "País do telefone inválido";
    if (this.phonearea != null && (this.phonearea.length() == 0 || !StringTool.isInteger(this.phonearea)))
      return "Área do telefone inválido";
    if (this.phonenumber != null && (this.phonenumber.length() == 0 || !StringTool.isInteger(this.phonenumber)))
      return "Número do telefone inválido";
    if (this.addressstreet != null && this.addressstreet.length() == 0)
      return "Bairro do endereço inválido";
    if (this.addressnumber != null && (this.addressnumber.length() == 0 || !StringTool.isInteger(this.addressnumber)))
      return "Número do endereço inválido";
    if (this.addressdistrict != null && this.addressdistrict.length() == 0)
      return "Bairro do endereço inválido";
    if (this.addresszip != null && this.addresszip.length() == 0)
      return "CEP do endereço inválido";
    if (this.addresscity != null && this.addresscity.length() == 0)
      return "Cidade do endereço inválida";
    // The state must be exactly 2 characters and the country exactly 3, and both must pass
    // StringTool.isText.
    if (this.addressstate != null && (this.addressstate.length() != 2 || !StringTool.isText(this.addressstate)))
      return "Estado do endereço inválido";
    if (this.addresscountry != null && (this.addresscountry.length() != 3 || !StringTool.isText(this.addresscountry)))
      return "País do endereço inválido";

    // Null means every set field passed.
    return null;
    }

  // --------------------------------------------------------------------------

  /*
  Recebe uma string informando nome e sobrenome da pessoa.
  Retorna uma lista de strings, com o nome na posição 0 e sobrenome na posição
  1. 
  */
  public static boolean parseName(String content, List<String> parsed)
    {
    // Trimming first means the last character is not a space, so the surname found below is never
    // empty. A null content throws NullPointerException.
    content = content.trim();

    // The scan leaves len just past the last space, or at 0 when there is none. For "Ana Maria
    // Souza" the last space is at index 9, so len is 10, giving last "Souza" and first "Ana
    // Maria".
    int len = content.length();
    while (len > 0 && content.charAt(len-1) != ' ') len--;

    // A single word leaves len at 0 and fails with nothing added.
    if (len > 0)
      {
      String last = content.substring(len,content.length());
      // Trim removes the space or spaces before the surname: "Ana  Souza" gives first "Ana" and
      // last "Souza".
      String first = content.substring(0,len).trim();

      if (first.length() > 0 && last.length() > 0)
        {
        // Values are appended, so positions 0 and 1 hold first name and surname only if the caller
        // passes an empty list.
        parsed.add(first);
        parsed.add(last);
        return true;
        }
      }

    return false;  
    }

  /*
  Recebe uma string informando a data de nascimento da pessoa, em algum formato.
  Retorna uma lista de strings, em formato dd/mm/yyyy.
  */
  public static boolean parseBirthdate(String content, List<String> parsed)
    {
    // parse(), status() and getNumber() are called three times in turn, reading day, month and
    // year in that order. Any separators between the numbers are left to the parser.
    ParseUnsignedInteger parser = new ParseUnsignedInteger(content);

    parser.parse();
    if (parser.status())
      {
      int day = parser.getNumber();

      // Day and month are only range-checked on their own (1..31 and 1..12), not against each
      // other.
      if (day < 1 || day > 31) return false;

      parser.parse();
      if (parser.status())
        {
        int month = parser.getNumber();

        if (month < 1 || month > 12) return false;

        parser.parse();
        if (parser.status())
          {
          int year = parser.getNumber();

          // Two-digit years use a pivot: 0..30 becomes 2000..2030 and 31..99 becomes 1931..1999.
          // For example, "5/3/87" gives year 1987.
          if (year >= 0 && year <= 30) year = 2000 + year;
          if (year >= 31 && year <= 99) year = 1900 + year;
          // After expansion, only years 1900..2100 are accepted, so inputs such as 100..1899 fail.
          if (year < 1900 || year > 2100) return false;

          StringBuilder buffer = new StringBuilder();

          // Day and month are zero-padded to two digits, so "5/3/87" becomes "05/03/1987".
          if (day <= 9) buffer.append("0");
          buffer.append(day);
          buffer.append("/");

          if (month <= 9) buffer.append("0");
          buffer.append(month);
          buffer.append("/");

          buffer.append(year);

          parsed.add(buffer.toString());
          return true;
          }
        }
      }

    // On any failure nothing is added to parsed.
    return false;  
    }

  /*
  Recebe uma string informando um número fixo ou móvel de telefone. 
  Retorna uma lista de strings, com DDI na posição 0, DDD na posição 1 e 
  número na posição 2. Sem DDI informado, assume o Brasil (55).
  */
  public static boolean parsePhone(String content, List<String> parsed)
    {
    StringBuilder buffer = new StringBuilder();

    // Every non-digit is dropped, so "+55 (21) 98765-4321" becomes "5521987654321", which is 13
    // digits.
    for (int i=0;i<content.length();i++)
      {
      char c = content.charAt(i);
      if (c >= '0' && c <= '9')
        buffer.append(c);
      }
    content = buffer.toString();

    // Fewer than 8 digits fails, and more than 13 falls through all branches to false.
    if (content.length() >= 8)
      {
      if (content.length() <= 9)
        {
        // With 8 or 9 digits no codes were given, so country 55 and area 11 are assumed and the
        // digits become the number.
        parsed.add("55");
        parsed.add("11");
        parsed.add(content);
        return true;
        }
      else if (buffer.length() <= 11)
        {
        // With 10 or 11 digits the first two are the area code. For example, "21987654321" gives
        // 55, 21 and 987654321. buffer and content have the same length here.
        parsed.add("55");
        parsed.add(content.substring(0,2));
        parsed.add(content.substring(2,content.length()));
        return true;
        }
      else if (buffer.length() <= 13)
        {
        // With 12 or 13 digits the first two are the country and the next two the area, so
        // "5521987654321" gives 55, 21 and 987654321.
        parsed.add(content.substring(0,2));
        parsed.add(content.substring(2,4));
        parsed.add(content.substring(4,content.length()));
        return true;
        }
      }

    return false;
    }

  /*
  Recebe uma string informando um endereço de email. Retorna uma lista de strings, 
  com apenas um elemento, contendo o endereço de email.
  */
  public static boolean parseEmail(String content, List<String> parsed)
    {
    content = content.trim();

    // The checks use the code points 0x20 (space), 0x40 ('@') and 0x2E ('.'). Any space left after
    // trimming rejects the address.
    if (content.indexOf((char)0x20) == -1)
      {
      int firstAt = content.indexOf((char)0x40);
      // There must be an '@' and it cannot be the first character.
      if (firstAt > 0)
        {
        int secondAt = content.indexOf((char)0x40,firstAt+1);
        // A second '@' anywhere after the first rejects the address.
        if (secondAt == -1)
          {
          int dot = content.indexOf((char)0x2E,firstAt+1);
          if (dot > 0)
            {
            // The trimmed text is added unchanged, without any case folding.
            parsed.add(content);
            return true;
            }
          }
        }
      } 
    
    return false;
    }

  /**
   * Keeps only the digits of the input and needs at least 11 of them. On success it appends two
   * entries: the bare digits, then the same digits grouped by dots with a dash before the last
   * two.
   */
  public static boolean parseTaxnumber(String content, List<String> parsed)
    {
    StringBuilder buffer = new StringBuilder();

    for (int i=0;i<content.length();i++)
      {
      char c = content.charAt(i);
      if (c >= '0' && c <= '9')
        buffer.append(c);
      }
    content = buffer.toString();
    int len = content.length();

    if (len >= 11)
      {
      parsed.add(content);

      buffer = new StringBuilder();
      // The first group's size is chosen so that the groups of three end exactly two digits before
      // the end. A remainder of 0 means a full group of 3.
      int pos = (len-2) % 3;
      if (pos == 0) pos = 3;

      buffer.append(content.substring(0,pos));
      // For "12345678901" (len 11): pos = 9 % 3 = 0, so 3, giving "123", then ".456" and ".789",
      // and the loop stops at pos 9; the dash and "01" give "123.456.789-01".
      while (pos+3 < len) 
        {
        buffer.append(".");
        buffer.append(content.substring(pos,pos+3));
        pos += 3;
        }

      buffer.append("-");
      buffer.append(content.substring(pos,len));

      parsed.add(buffer.toString());
      return true;
      }
   
    // With fewer than 11 digits nothing is added to parsed.
    return false;
    }

  }
