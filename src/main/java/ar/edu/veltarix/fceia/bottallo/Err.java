package ar.edu.veltarix.fceia.bottallo;

	class Err extends Exception
	{
	}
