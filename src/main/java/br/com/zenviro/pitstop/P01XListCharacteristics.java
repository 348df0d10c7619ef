/*
 * Fetches the list of characteristics and stores it in MapsActivity.session.charList only if every
 * entry is valid. execute starts the connectivity check and sends ListCharacteristics with a new
 * rule as callback. callback maps the response code to the check's outcome and reads the entries
 * into records. Any failure leaves the earlier charList untouched and records an error through
 * setError.
 */
package br.com.zenviro.pitstop;

import base.Project;
import base.Session;
import base.Work;

import java.util.ArrayList;
import java.util.List;

import record.CharacteristicsRecord;

import request.parking.ListCharacteristics;

import rule.base.AbstractRule;
import rule.base.CallbackRule;

import util.Dicto;

public class P01XListCharacteristics extends AbstractRule implements CallbackRule {
    private static final String currentClass = P01XListCharacteristics.class.getSimpleName();

    private Session session;

    private P01XListCharacteristics( Session session) {
        super();
        this.session = session;
    }

    public static void execute(Session session ){
        Project.message( session, P01XListCharacteristics.class.getSimpleName(), " #####----->>>>> execute" );
        P02XCheckInternet.start( session );
        P01XListCharacteristics rule = new P01XListCharacteristics( session );
        Work task = new Work( rule.session, rule.getClass().getSimpleName() );
        ListCharacteristics.execute( task, rule );
        task.release();
    }

    @Override
    public void callback( Work task, int code, String message, Dicto param ){
        // Cleared first so an error left from an earlier response cannot block storing this one.
        clearError();
        Project.message( MapsActivity.session, getClass().getSimpleName(), " #####----->>>>> callback code " + code + " message " + message );
        if ( code < 200 ) {
            P02XCheckInternet.internet_fail();
            setError( message );
        } else if ( code != 200 ) {
            P02XCheckInternet.server_fail();
            setError( message );
        } else {
            P02XCheckInternet.server_success();
            List<CharacteristicsRecord> charList;
            if ( param.count() == 0 )
                setError( "As características não foram encontradas!" );
            else {
                charList = new ArrayList<>();
                // Entries are read from row 0 of param, one per column, so a width of 3 yields
                // records from columns 0, 1 and 2.
                for ( int i = 0; i < param.width(); i++ ) {
                    Dicto dicto = param.getDicto( 0, i );
                    CharacteristicsRecord characteristics = new CharacteristicsRecord();
                    characteristics.fromDataStruct( dicto );

                    if ( characteristics.id == -1 || characteristics.descricao == null || characteristics.descricao.isEmpty() ) {
                        setError( "Característica inválida!" );
                        // One entry with id -1 or an empty description rejects the whole list, and
                        // no later entries are read.
                        break;
                    } else {
                        charList.add( characteristics );
                    }
                }

                if ( noError() ) {
                    MapsActivity.session.charList = charList;
                }
            }
        }
    }
}
