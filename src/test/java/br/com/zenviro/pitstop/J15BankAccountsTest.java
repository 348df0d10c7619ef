/*
 * Robolectric test of the bank account screens. It covers the first account through holder data
 * and address, a refused agency, show, an update refused and then made, a second account added
 * straight to the form, and delete. The accounts helper waits for the list screen and returns its
 * rows. Each step waits for its screen before typing or reading.
 */
package br.com.zenviro.pitstop;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J15BankAccountsTest {

    /**
     * A new AppHost for each test instance.
     */
    private final AppHost host = new AppHost();

    private List<String> accounts(int count) {
        host.waitScreen("i21a_bank_list");
        return host.rows(R.id.bankListListview, count);
    }

    @Test
    public void firstAccountThroughHolderAndAddressThenShowUpdateDelete() {
        host.startRegistered("Bruno Lima", "j15.banks@example.com");
        host.click(R.id.mainMenu);
        host.clickDialog(R.id.sideMenuBank);
        accounts(0);
        host.click(R.id.bankListAdd);
        host.waitScreen("i22a_user_data");
        // Birth date and only the street are enough here to move on to the account form.
        host.type(R.id.userDataABirthDate, "12/10/1980");
        host.click(R.id.userDataWrite);
        host.waitScreen("i22b_user_address");
        host.type(R.id.userAddressStreet, "Rua Augusta");
        host.click(R.id.userAddressWrite);
        host.waitScreen("i21c_bank_edit");
        host.type(R.id.bankEditBank, "341");
        host.type(R.id.bankEditAgency, "1234");
        host.type(R.id.bankEditAccount, "56789-0");
        host.type(R.id.bankEditName, "Bruno Lima");
        host.type(R.id.bankEditTaxdoc, "529.982.247-25");
        host.click(R.id.bankEditWrite);
        // An agency without its check digit is refused; "1234-5" passes.
        assertEquals("Número da agência inválido!", host.errorMessage());
        host.type(R.id.bankEditAgency, "1234-5");
        host.click(R.id.bankEditWrite);
        // A row reads holder | bank, agency, account.
        assertEquals(Arrays.asList("Bruno Lima | 341, 1234-5, 56789-0"), accounts(1));

        host.clickItem(R.id.bankListListview, 0);
        host.waitScreen("i21b_bank_show");
        assertEquals("56789-0", host.text(R.id.bankShowAccount));
        host.click(R.id.bankShowUpdate);
        host.waitScreen("i21c_bank_edit");
        assertEquals("529.982.247-25", host.text(R.id.bankEditTaxdoc));
        host.type(R.id.bankEditAccount, "98765-4");
        // a field refused after the account keeps the whole account as it was
        host.type(R.id.bankEditTaxdoc, "1");
        host.click(R.id.bankEditWrite);
        // The tax document "1" is refused. Going back shows the saved account unchanged, so the
        // earlier account edit was not kept.
        assertEquals("CPF inválido!", host.errorMessage());
        host.click(R.id.bankEditBack);
        host.waitScreen("i21b_bank_show");
        assertEquals("56789-0", host.text(R.id.bankShowAccount));
        host.click(R.id.bankShowUpdate);
        host.waitScreen("i21c_bank_edit");
        host.type(R.id.bankEditAccount, "98765-4");
        host.click(R.id.bankEditWrite);
        assertEquals(Arrays.asList("Bruno Lima | 341, 1234-5, 98765-4"), accounts(1));

        // with an account saved, its holder is reused and the account form opens at once
        host.click(R.id.bankListAdd);
        host.waitScreen("i21c_bank_edit");
        host.type(R.id.bankEditBank, "001");
        host.type(R.id.bankEditAgency, "4321-0");
        host.type(R.id.bankEditAccount, "1111-2");
        host.type(R.id.bankEditName, "Bruno Lima");
        // The tax document is accepted without dots and dash as well.
        host.type(R.id.bankEditTaxdoc, "52998224725");
        host.click(R.id.bankEditWrite);
        accounts(2);
        host.clickItem(R.id.bankListListview, 0);
        host.waitScreen("i21b_bank_show");
        host.click(R.id.bankShowDelete);
        // Deleting the first row leaves the new account, which was listed second.
        assertEquals(Arrays.asList("Bruno Lima | 001, 4321-0, 1111-2"), accounts(1));
    }
}
