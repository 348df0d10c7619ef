/*
 * Checks the static parse methods of the card, bank account and holder records against typed
 * input. Each method takes the raw text and a list to fill, and answers whether it accepts the
 * text. Every case except the email refusals goes through parse, which turns a refusal into null
 * and asserts that a refusing method added nothing. Each assertion then compares the expected
 * parts, or null, with what came out.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import record.WirecardBankRecord;
import record.WirecardCreditCardRecord;
import record.WirecardUserRecord;

/** The checks the card, bank account and holder forms run on what the user typed. */
@RunWith(RobolectricTestRunner.class)
public class WirecardRulesTest {

    /** What the rule makes of the text, or null when it refuses it (and then adds nothing). */
    private static List<String> parse(BiPredicate<String, List<String>> rule, String text) {
        // The rule appends its parsed parts here in order; a fresh list per call keeps one case
        // from seeing another's parts.
        List<String> out = new ArrayList<>();
        if (!rule.test(text, out)) {
            // A rule that adds parts and then refuses fails here, so a rule may only fill the list
            // once it has accepted the whole text.
            assertEquals(0, out.size());
            return null;
        }
        return out;
    }

    @Test
    public void cardNumberCvcExpiryAndName() {
        // Dashes, spaces and dots are expected to be dropped: "4111-1111 1111.1111" gives the
        // sixteen digits plus the same digits in groups of four, while fifteen or seventeen digits
        // are refused.
        assertEquals(Arrays.asList("4111111111111111", "4111 1111 1111 1111"),
                parse(WirecardCreditCardRecord::parseNumber, "4111-1111 1111.1111"));
        assertEquals(null, parse(WirecardCreditCardRecord::parseNumber, "4111 1111 1111 111"));
        assertEquals(null, parse(WirecardCreditCardRecord::parseNumber, "4111 1111 1111 11112"));
        assertEquals(Arrays.asList("123"), parse(WirecardCreditCardRecord::parseCVC, " 1 2 3"));
        assertEquals(null, parse(WirecardCreditCardRecord::parseCVC, "12"));
        assertEquals(null, parse(WirecardCreditCardRecord::parseCVC, "1234"));
        // The month is padded to two digits and a two-digit year is read as 20xx, so "7/30" gives
        // "07" and "2030". A month of 0 or 13, a three-digit year or a missing year are refused.
        assertEquals(Arrays.asList("07", "2030"), parse(WirecardCreditCardRecord::parseExpiration, "7/30"));
        assertEquals(Arrays.asList("12", "2031"), parse(WirecardCreditCardRecord::parseExpiration, "12/2031"));
        assertEquals(null, parse(WirecardCreditCardRecord::parseExpiration, "13/30"));
        assertEquals(null, parse(WirecardCreditCardRecord::parseExpiration, "0/30"));
        assertEquals(null, parse(WirecardCreditCardRecord::parseExpiration, "7/150"));
        assertEquals(null, parse(WirecardCreditCardRecord::parseExpiration, "7"));
        assertEquals(Arrays.asList("ANA M SILVA"), parse(WirecardCreditCardRecord::parseName, "  ANA M SILVA "));
        assertEquals(null, parse(WirecardCreditCardRecord::parseName, "   "));
    }

    @Test
    public void bankAgencyAndAccountWithTheirCheckDigits() {
        assertEquals(Arrays.asList("001"), parse(WirecardBankRecord::parseBank, "00-1"));
        assertEquals(null, parse(WirecardBankRecord::parseBank, "12"));
        assertEquals(null, parse(WirecardBankRecord::parseBank, "12345678"));
        assertEquals(Arrays.asList("1234", "5"), parse(WirecardBankRecord::parseAgency, "1234-5"));
        // Only the first four digits and the next one count here, so the trailing "99" is ignored;
        // yet "1234-56" is refused, and so is a two-digit agency.
        assertEquals(Arrays.asList("1234", "5"), parse(WirecardBankRecord::parseAgency, "1234 5 99"));
        assertEquals(null, parse(WirecardBankRecord::parseAgency, "1234"));
        assertEquals(null, parse(WirecardBankRecord::parseAgency, "1234-56"));
        assertEquals(null, parse(WirecardBankRecord::parseAgency, "12-3"));
        assertEquals(Arrays.asList("1234567", "0"), parse(WirecardBankRecord::parseAccount, "1234567-0"));
        assertEquals(null, parse(WirecardBankRecord::parseAccount, "12345678-0"));
        assertEquals(null, parse(WirecardBankRecord::parseAccount, "123-45"));
        assertEquals(null, parse(WirecardBankRecord::parseName, ""));
    }

    @Test
    public void holderNameBirthDateTaxNumberPhoneAndEmail() {
        assertEquals(Arrays.asList("Ana Maria", "Silva"), parse(WirecardUserRecord::parseName, " Ana Maria Silva "));
        assertEquals(null, parse(WirecardUserRecord::parseName, "Ana"));
        // The expected results pin the two-digit-year cut: 87 becomes 1987, 30 becomes 2030 and 31
        // becomes 1931. Dashes and dots work as slashes.
        assertEquals(Arrays.asList("05/03/1987"), parse(WirecardUserRecord::parseBirthdate, "5/3/87"));
        assertEquals(Arrays.asList("01/12/2030"), parse(WirecardUserRecord::parseBirthdate, "1-12-30"));
        assertEquals(Arrays.asList("31/12/1931"), parse(WirecardUserRecord::parseBirthdate, "31.12.31"));
        assertEquals(null, parse(WirecardUserRecord::parseBirthdate, "32/1/1990"));
        assertEquals(null, parse(WirecardUserRecord::parseBirthdate, "1/13/1990"));
        assertEquals(null, parse(WirecardUserRecord::parseBirthdate, "1/1/1899"));
        assertEquals(null, parse(WirecardUserRecord::parseBirthdate, "1/1"));
        assertEquals(Arrays.asList("52998224725", "529.982.247-25"),
                parse(WirecardCreditCardRecord::parseTaxnumber, "529 982 247 25"));
        assertEquals(null, parse(WirecardUserRecord::parseTaxnumber, "5299822472"));
        // With only eight digits, country code 55 and area code 11 are expected to be filled in; a
        // bracketed area code or a leading +55 is read from the text instead.
        assertEquals(Arrays.asList("55", "11", "98765432"), parse(WirecardUserRecord::parsePhone, "9876-5432"));
        assertEquals(Arrays.asList("55", "21", "987654321"), parse(WirecardUserRecord::parsePhone, "(21) 98765-4321"));
        assertEquals(Arrays.asList("55", "11", "987654321"),
                parse(WirecardCreditCardRecord::parsePhone, "+55 (11) 987654321"));
        assertEquals(null, parse(WirecardUserRecord::parsePhone, "765-4321"));
        assertEquals(null, parse(WirecardUserRecord::parsePhone, "+55 11 98765 43210"));
        assertEquals(Arrays.asList("ana@mail.com"), parse(WirecardUserRecord::parseEmail, " ana@mail.com "));
        // Called directly because only the refusal matters; the input is the assertion message, so
        // a failing case names itself.
        for (String bad : new String[] {"@mail.com", "ana@mail", "ana@x@mail.com", "ana m@mail.com"}) {
            assertFalse(bad, WirecardUserRecord.parseEmail(bad, new ArrayList<>()));
        }
    }
}
