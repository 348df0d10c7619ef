/*
 * Shows the screen for editing a parking place, fills its fields from a ParkingRecord, and on
 * "done" writes the edited values back into that record and hands it to P12BUpdateParkingCommit.
 * There are two entry points: showOnUiThread posts run() to the activity's UI thread, while show
 * calls run() directly on the calling thread. Both set the session and record first and call
 * panel.begin before run() builds the layout. run() marks the panel as building, wires the back,
 * done and picture handlers, and activates the panel only at the end. Each handler acts only while
 * the panel is active for this view and inactivates it first, so later taps fail that check.
 */
package br.com.zenviro.pitstop;

import android.BackPressedListener;
import android.ImageTool;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import base.Session;

import domain.MoneyDomain;
import domain.TimeDomain;

import interfaceParam.P12BUpdateParkingData;

import record.ParkingRecord;

import rule.base.CallbackBitmap;

import util.StringTool;

/*
 * Tela: Adicionar/Alterar Estabelecimento
 */
public class P12BUpdateParking extends P12BUpdateParkingData implements Runnable
{
	private static final String currentClass = P12BUpdateParking.class.getSimpleName();
	public static ViewStack.Index viewStack = ViewStack.Index.i12b_upload_parking;
	private Session session;

	public void showOnUIThread(Session session, ViewStackData data)
	{
		// Casts the generic stack data to this screen's data type to get its parking record, so
		// any other ViewStackData type fails with ClassCastException.
		showOnUiThread(session, ((P12BUpdateParkingData) data).parking);
	}

	public void pushProgress(int progress)
	{
		// Just do nothing
	}

	/**
	 * Session and parking must be set before run() is posted, because run() reads both fields.
	 */
	public static void showOnUiThread(Session session, ParkingRecord parking)
	{
		P12BUpdateParking instance = new P12BUpdateParking();

		instance.session = session;
		instance.parking = parking;

		session.panel.begin(instance, viewStack);

		MapsActivity activity = (MapsActivity) session.getActivity();
		activity.runOnUiThread(instance);
	}

	/**
	 * Takes the session from the static MapsActivity.session rather than from the activity
	 * argument, and builds the screen on the calling thread, not through runOnUiThread.
	 */
	public static void show(final MapsActivity activity, final ParkingRecord parking)
	{
		Session session = MapsActivity.session;

		P12BUpdateParking instance = new P12BUpdateParking();

		instance.session = session;
		instance.parking = parking;

		session.panel.begin(instance, viewStack);

		instance.run();
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		final MapsActivity activity = (MapsActivity) session.getActivity();

		// Marks the panel as building so that no handler acts until activate() runs at the end of
		// this method.
		session.panel.building(this, viewStack);

		session.current_view = R.layout.i12b_add_parking;

		activity.setContentView(R.layout.i12b_add_parking);

		ImageView backButton = (ImageView) activity.findViewById(R.id.addParkBack);

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (session.panel.isActive(viewStack))
				{
					session.panel.inactivate();

					if (activity.checkSoftKeyboard())
						activity.hideSoftKeyboard();

					P12AListParking.showOnUiThread(session);
				}
			}
		});

		// The hardware back key repeats the on-screen back button: it hides the keyboard if shown
		// and returns to the parking list.
		activity.setBackPressed(new BackPressedListener()
		{
			@Override
			public void callback(MapsActivity activity)
			{
				if (session.panel.isActive(viewStack))
				{
					session.panel.inactivate();

					if (activity.checkSoftKeyboard())
						activity.hideSoftKeyboard();

					P12AListParking.showOnUiThread(session);
				}
			}
		});

		// current_parking is the same object as parking, so the done handler's writes through
		// current_parking change the record that was passed in.
		session.current_parking = parking;

		String photo = ImageTool.photoParking(parking);

		/*
		 * -- carrega a imagem apenas se esta tela ainda estiver ativa
		 */
		if (photo != null && photo.length() > 0)
		{
			// The bitmap is requested only when photoParking gives a non-empty string, and loading
			// uses parking.foto. The current-index check inside the callback runs when the bitmap
			// arrives, which may be after the user has moved to another view.
			ImageTool.loadParkingBitmap(session, parking.foto, new CallbackBitmap()
			{
				@Override
				public void receiveBitmap(Bitmap bitmap)
				{
					if (session.panel.getCurrentIndex() == viewStack)
					{
						ImageView image = (ImageView) activity.findViewById(R.id.addParkImage);

						image.setImageBitmap(bitmap);
					}
				}
			});
		}

		EditText endereco = (EditText) activity.findViewById(R.id.addParkAddress);

		endereco.setText(parking.endereco);

		EditText numero = (EditText) activity.findViewById(R.id.addParkComplement);

		numero.setText(parking.numero);

		EditText cidade = (EditText) activity.findViewById(R.id.addParkCity);

		cidade.setText(parking.cidade);

		EditText estado = (EditText) activity.findViewById(R.id.addParkState);

		estado.setText(parking.estado);

		EditText abertura = (EditText) activity.findViewById(R.id.addParkWorkFrom);

		abertura.setText(parking.abertura);

		EditText fechamento = (EditText) activity.findViewById(R.id.addParkWorkTo);

		fechamento.setText(parking.fechamento);

		EditText descricao = (EditText) activity.findViewById(R.id.addParkInfo);

		descricao.setText(parking.descricao);

		// The four flags are treated as set only when equal to 1. Any other value leaves the
		// checkbox in its layout default rather than unchecking it.
		if (parking.seguro == 1)
		{
			CheckBox seguro = (CheckBox) activity.findViewById(R.id.addParkEnsurance);

			seguro.setChecked(true);
		}

		if (parking.cobertura == 1)
		{
			CheckBox cobertura = (CheckBox) activity.findViewById(R.id.addParkRoof);

			cobertura.setChecked(true);
		}

		if (parking.acessibilidade == 1)
		{
			CheckBox acessibilidade = (CheckBox) activity.findViewById(R.id.addParkAccessibility);

			acessibilidade.setChecked(true);
		}

		if (parking.carroGrande == 1)
		{
			CheckBox carroGrande = (CheckBox) activity.findViewById(R.id.addParkLarge);

			carroGrande.setChecked(true);
		}

		/*
		 * -- quantidade de vagas do estabelecimento
		 */
		EditText quantidade = (EditText) activity.findViewById(R.id.addParkQuantity);

		// A count of zero or below is stored back into the record as 1 before display, so a record
		// with vagas 0 shows "1".
		if (parking.vagas <= 0)
			parking.vagas = 1;

		quantidade.setText("" + parking.vagas);

		/*
		 * -- valores a serem pagos
		 */
		if (parking.valor_avulso > 0)
		{
			EditText value = (EditText) activity.findViewById(R.id.addParkCasual);

			value.setText("" + StringTool.money(parking.valor_avulso));
		}

		if (parking.valor_diaria > 0)
		{
			EditText value = (EditText) activity.findViewById(R.id.addParkDay);

			value.setText("" + StringTool.money(parking.valor_diaria));
		}

		if (parking.valor_semanal > 0)
		{
			EditText value = (EditText) activity.findViewById(R.id.addParkWeek);

			value.setText("" + StringTool.money(parking.valor_semanal));
		}

		if (parking.valor_mensal > 0)
		{
			EditText value = (EditText) activity.findViewById(R.id.addParkMonth);

			value.setText("" + StringTool.money(parking.valor_mensal));
		}

		if (parking.valor_anual > 0)
		{
			EditText value = (EditText) activity.findViewById(R.id.addParkYear);

			value.setText("" + StringTool.money(parking.valor_anual));
		}

		Button doneButton = (Button) activity.findViewById(R.id.addParkDone);

		doneButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if (session.panel.isActive(viewStack))
				{
					session.panel.inactivate();

					if (activity.checkSoftKeyboard())
						activity.hideSoftKeyboard();

					// Views are looked up again at tap time, so the values read are what the user
					// has typed since the screen was filled.
					EditText endereco = (EditText) activity.findViewById(R.id.addParkAddress);
					EditText numero = (EditText) activity.findViewById(R.id.addParkComplement);
					EditText cidade = (EditText) activity.findViewById(R.id.addParkCity);
					EditText estado = (EditText) activity.findViewById(R.id.addParkState);
					EditText descricao = (EditText) activity.findViewById(R.id.addParkInfo);
					EditText abertura = (EditText) activity.findViewById(R.id.addParkWorkFrom);
					EditText fechamento = (EditText) activity.findViewById(R.id.addParkWorkTo);
					CheckBox seguro = (CheckBox) activity.findViewById(R.id.addParkEnsurance);
					CheckBox cobertura = (CheckBox) activity.findViewById(R.id.addParkRoof);
					CheckBox acessibilidade = (CheckBox) activity.findViewById(R.id.addParkAccessibility);
					CheckBox carroGrande = (CheckBox) activity.findViewById(R.id.addParkLarge);
					EditText quantidade = (EditText) activity.findViewById(R.id.addParkQuantity);
					EditText avulso = (EditText) activity.findViewById(R.id.addParkCasual);
					EditText diaria = (EditText) activity.findViewById(R.id.addParkDay);
					EditText semanal = (EditText) activity.findViewById(R.id.addParkWeek);
					EditText mensal = (EditText) activity.findViewById(R.id.addParkMonth);
					EditText anual = (EditText) activity.findViewById(R.id.addParkYear);

					session.current_parking.endereco = endereco.getText().toString();
					session.current_parking.numero= numero.getText().toString();
					session.current_parking.cidade = cidade.getText().toString();
					session.current_parking.estado = estado.getText().toString();
					session.current_parking.descricao = descricao.getText().toString();
					// Times are passed through TimeDomain.fix with "00:00" as the second argument
					// for opening and "23:59" for closing.
					session.current_parking.abertura = TimeDomain.fix(abertura.getText().toString(), "00:00");
					session.current_parking.fechamento = TimeDomain.fix(fechamento.getText().toString(), "23:59");

					// Each checkbox is stored as 1 when checked and 0 otherwise, matching the == 1
					// test used when filling the form.
					if (seguro.isChecked())
						session.current_parking.seguro = 1;
					else
						session.current_parking.seguro = 0;

					if (cobertura.isChecked())
						session.current_parking.cobertura = 1;
					else
						session.current_parking.cobertura = 0;

					if (acessibilidade.isChecked())
						session.current_parking.acessibilidade = 1;
					else
						session.current_parking.acessibilidade = 0;

					if (carroGrande.isChecked())
						session.current_parking.carroGrande = 1;
					else
						session.current_parking.carroGrande = 0;

					// Count and prices are parsed from text. Values that are empty or fail to
					// parse depend on StringTool.parseInt and MoneyDomain.parse, and the form's
					// rule that vagas is at least 1 is not applied here.
					session.current_parking.vagas = StringTool.parseInt(quantidade.getText().toString());
					session.current_parking.valor_avulso = MoneyDomain.parse(avulso.getText().toString());
					session.current_parking.valor_diaria = MoneyDomain.parse(diaria.getText().toString());
					session.current_parking.valor_semanal = MoneyDomain.parse(semanal.getText().toString());
					session.current_parking.valor_mensal = MoneyDomain.parse(mensal.getText().toString());
					session.current_parking.valor_anual = MoneyDomain.parse(anual.getText().toString());
					session.current_parking.foto = null;
					session.current_parking.foto1 = null;
					session.current_parking.foto2 = null;
					session.current_parking.foto3 = null;

					// Commit geocodes the address and sends the update. It runs inside this click
					// handler, on the UI thread.
					P12BUpdateParkingCommit.execute(session, session.current_parking);
				}
			}
		});

		// The picture screen receives the record as it stands. Text and checkbox edits are copied
		// into it only by the done handler, so unsaved edits are not passed along.
		ImageView pictButton = (ImageView) activity.findViewById(R.id.addParkPict);
		
		pictButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if (session.panel.isActive(viewStack))
				{
					session.panel.inactivate();
					
					if (activity.checkSoftKeyboard())
						activity.hideSoftKeyboard();
					
					/*
					 * Next activity
					 */
					P12CParkingImage.show(activity, parking);
				}
			}
		});

		// Activating last means taps that arrive while the form is still being filled are ignored
		// by the isActive checks.
		session.panel.activate();
	}
}
